/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.selvirel.sdk.account.model;

public class QttLiveToken {

}
