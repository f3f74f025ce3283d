/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.selvirel.sdk.config.model;

public class InternalConfig {

}
