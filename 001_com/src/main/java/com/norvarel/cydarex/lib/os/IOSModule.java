/*
 * Declares what the os module exposes: device information and a timeout value.
 */
package com.norvarel.cydarex.lib.os;

public interface IOSModule {

  String getDeviceInfo();

  int getTimeout();
}
