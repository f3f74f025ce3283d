package com.selvirel.sdk;

/**
 * Answer whose body is ignored (reports); EmptyBodyConverterFactory also maps an empty body to it.
 */
public class EmptyResponse extends Response {
}
