/*
 * Has no fields, so Gson reads any data object into an empty instance.
 */
package com.selvirel.sdk.share.model;

public class GetNewsShareModel {

}
