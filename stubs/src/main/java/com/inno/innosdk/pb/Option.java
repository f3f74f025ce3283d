// Stand-in for the Inno device-id SDK (the maker's own, not served here): only the members the app calls.
package com.inno.innosdk.pb;

/** Start options of the device-id SDK. */
public class Option {

    private boolean bReportJSData;

    public void setbReportJSData(boolean bReportJSData) {
        this.bReportJSData = bReportJSData;
    }

    public boolean isbReportJSData() {
        return bReportJSData;
    }
}
