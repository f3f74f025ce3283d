// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.ads.cfg;

/** Which browser opens an ad's landing page. */
public enum BrowserType {
    Default, Inner, Sys
}
