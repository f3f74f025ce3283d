/*
 * Declares the name and version a framework module reports about itself.
 */
package com.norvarel.framework.core.model;

/** A framework module registered under a name and version. */
public interface Module {
    String moduleName();

    int moduleVersion();
}
