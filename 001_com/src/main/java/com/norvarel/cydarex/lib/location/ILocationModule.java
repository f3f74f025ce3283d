package com.norvarel.cydarex.lib.location;

import android.content.Context;

public interface ILocationModule {

    void requestLocation(Context context, LocationModule.Callback callback);
}
