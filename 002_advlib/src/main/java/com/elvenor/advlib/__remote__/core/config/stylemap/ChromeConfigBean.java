/*
 * Holds three landing-page script settings as strings; each annotation names the JSON field tied
 * to its value, and the switch is text, not a boolean.
 */
package com.elvenor.advlib.__remote__.core.config.stylemap;

import com.elvenor.advlib.__remote__.core.coreutils.JSONBeanFrm;

/** Landing page tracking scripts: an old and a new one, and the switch that picks between them. */
public class ChromeConfigBean extends JSONBeanFrm {
    @JBeanAttr(fieldname = "chrome_trace_js_new")
    public String chromeTraceJsNew;

    @JBeanAttr(fieldname = "chrome_trace_js_old")
    public String chromeTraceJsOld;

    @JBeanAttr(fieldname = "chrome_trace_js_switch")
    public String chromeTraceJsSwitch;
}
