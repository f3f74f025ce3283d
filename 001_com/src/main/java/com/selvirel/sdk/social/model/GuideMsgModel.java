/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package com.selvirel.sdk.social.model;

public class GuideMsgModel {

}
