/*
 * A single-method contract: implementations start their location service from the context they are
 * given.
 */
package com.selvirel.video.qkdbase.common.location;

import android.content.Context;

/** Entry of the app's location module: starts the location service. */
public interface ILocationModule {

    void startService(Context context);
}
