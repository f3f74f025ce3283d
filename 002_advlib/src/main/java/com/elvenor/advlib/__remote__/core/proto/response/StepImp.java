/*
 * Data record of one activation step, filled from an activation_url entry by AdsObject and written
 * back by marshal.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

/** One activation step of an app ad: a tracking URL and the seconds of use it asks for. */
public class StepImp {
    public java.util.List<String> imp_url = new java.util.ArrayList<>();
    public int time;
}
