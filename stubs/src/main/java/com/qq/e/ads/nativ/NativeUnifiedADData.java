// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.ads.nativ;

/** A self-rendered native ad's data. */
public interface NativeUnifiedADData {
}
