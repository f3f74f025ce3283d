/*
 * Holds no fields, so it serializes as an empty JSON object.
 */
package com.selvirel.sdk.share.model;

public class ShareInviteBody {

}
