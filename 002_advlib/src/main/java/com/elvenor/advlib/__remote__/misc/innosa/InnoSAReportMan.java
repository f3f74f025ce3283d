/*
 * Sends one analytics event as soon as the object is built. The body is marshalled to JSON, the
 * event name is added under "event", and the result is URL-encoded into the data form field of an
 * asynchronous request to the API host plus PATH.
 */
package com.elvenor.advlib.__remote__.misc.innosa;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.misc.innosa.body.ReportBodyBase;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Sends one analytics event (a ReportBodyBase) to the API host's analytics endpoint. */
public class InnoSAReportMan {
    public static final String PATH = "/adv/innosa";

    public static class InnoSAEvents {
        public final String event;
        public final ReportBodyBase body;

        public InnoSAEvents(String event, ReportBodyBase body) {
            this.event = event;
            this.body = body;
        }
    }

    public InnoSAReportMan(InnoSAEvents events) {
        try {
            // Any failure, including a null events or body, is only printed, so the constructor
            // never throws.
            JSONObject data = events.body.marshal();
            data.put("event", events.event);
            NetUtils.AsyncRequest(NetUtils.apiHost() + PATH, "data=" + URLEncoder.encode(data.toString(), "UTF-8"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
