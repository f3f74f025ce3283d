/*
 * Os module registered as "os", version 1; it returns empty device information and a fixed timeout
 * of 10000.
 */
package com.norvarel.cydarex.lib.os;

import com.norvarel.framework.core.model.Module;

public class OSModule implements Module, IOSModule {

  @Override public String moduleName() {
    return "os";
  }

  @Override
  public int moduleVersion() {
    return 1;
  }

  @Override public String getDeviceInfo(){
    return "";
  }

  @Override
  public int getTimeout() {
    return 10000;
  }
}
