/*
 * Static access points to the app's modules: each getter returns the singleton of its module. Only
 * the data source getter needs a Context. The account getter returns the process-routing proxy
 * built by AccountModuleInternal, not a concrete class. getOSModule returns null, so its callers
 * must handle null.
 */
package com.norvarel.cydarex.lib;

import android.content.Context;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.http.napi.INAPIModule;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.cydarex.lib.account.AccountModuleInternal;
import com.norvarel.cydarex.lib.account.IAccountModule;
import com.norvarel.cydarex.lib.datasource.DataSourceModule;
import com.norvarel.cydarex.lib.datasource.IDataSourceModule;
import com.norvarel.cydarex.lib.location.ILocationModule;
import com.norvarel.cydarex.lib.location.LocationModule;
import com.norvarel.cydarex.lib.os.IOSModule;
import com.norvarel.cydarex.lib.statistic.IStatisticModule;
import com.norvarel.cydarex.lib.statistic.StatisticModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Modules {
    private static final Map<String, Module> moduleCache = new ConcurrentHashMap<>();

    public static INAPIModule getNapi(){
        return NAPIModule.napi();
    }

    public static IOSModule getOSModule(){
        return null;
    }

    public static IStatisticModule getStatisticModule(){
        return StatisticModule.getInstance();
    }

    /**
     * The Context goes to DataSourceModule.getInstance. AccountModuleReal uses this getter to
     * reach the key-value store during legacy migration.
     */
    public static IDataSourceModule getDataSourceModule(Context context){
        return DataSourceModule.getInstance(context);
    }

    public static IAccountModule getAccountModule(){
        return AccountModuleInternal.getInstance();
    }

    public static ILocationModule getLocationModule() {
        return LocationModule.getInstance();
    }

    public static void unregisterModule(String key) {

    }

    public static void registerModule(String key, Module m) {

    }
}
