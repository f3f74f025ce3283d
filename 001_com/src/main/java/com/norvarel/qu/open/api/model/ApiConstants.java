/*
 * Names the JSON keys of a tracking event, one per field of ApiRequest.TrackerData, with
 * "extend_info" the key of its extra map.
 */
package com.norvarel.qu.open.api.model;

public class ApiConstants {
    public static final String PAGE = "page";
    public static final String MODULE = "module";
    public static final String ELEMENT = "element";
    public static final String EVENT = "event";
    public static final String ACTION = "action";
    public static final String EXTEND_INFO = "extend_info";
    public static final String TOPIC = "topic";
    public static final String APP = "app";
    public static final String REFERER = "referer";
}
