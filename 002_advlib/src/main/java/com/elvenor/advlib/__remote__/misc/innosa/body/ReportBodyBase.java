/*
 * Builds the payload of an event report from an event name, the reporting class, a source URL, an
 * error message and optional extra string pairs. All four constructors pass these to init, which
 * fills the public fields of this JSONBeanFrm subclass; the Throwable forms reduce the error to
 * its message text first. The opt field keeps the shared EMPTYMAP unless a non-empty map is given.
 */
package com.elvenor.advlib.__remote__.misc.innosa.body;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.JSONBeanFrm;

import java.util.Map;

public class ReportBodyBase extends JSONBeanFrm {
    private String eventName = "";
    public String event_src = "";
    public String src_url = "";
    public String error_orig_msg = "";
    public String nsdk_ver = "1.902";
    public Map<String, String> opt = EMPTYMAP;

    public String getEventName() {
        return eventName;
    }

    public ReportBodyBase(String event_name, Class<?> reportFrom, String src_url, Throwable msg) {
        // msg must not be null, or getMessage throws; a null message becomes the text "null"
        // through String.valueOf.
        this.init(event_name, reportFrom, src_url, String.valueOf(msg.getMessage()), EMPTYMAP);
    }

    public ReportBodyBase(String event_name, Class<?> reportFrom, String src_url, Throwable msg, Map<String, String> opt) {
        this.init(event_name, reportFrom, src_url, String.valueOf(msg.getMessage()), opt);
    }

    public ReportBodyBase(String event_name, Class<?> reportFrom, String src_url, String msg) {
        this.init(event_name, reportFrom, src_url, msg, EMPTYMAP);
    }

    public ReportBodyBase(String event_name, Class<?> reportFrom, String src_url, String msg, Map<String, String> opt) {
        this.init(event_name, reportFrom, src_url, msg, opt);
    }

    private void init(String event_name, Class<?> reportFrom, String src_url, String msg, Map<String, String> opt) {
        this.eventName = event_name;
        // reportFrom must be non-null, and only its simple name is kept, so a report from
        // TrdPlayerViewClient stores "TrdPlayerViewClient".
        this.event_src = reportFrom.getSimpleName();
        this.src_url = src_url;
        this.error_orig_msg = String.valueOf(msg);
        // When isEmptyMap reports opt empty, the field stays EMPTYMAP; otherwise it holds the map
        // that MapFactory builds after appending the given entries.
        if (!ICliUtils.ContainerUtils.isEmptyMap(opt))
            this.opt = new ICliUtils.MapFactory<String, String>().append(opt).getMap();
    }
}
