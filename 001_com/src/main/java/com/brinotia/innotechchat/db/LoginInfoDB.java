/*
 * ORM row for a LoginInfo, keeping its uid, max_serve value and its map of CSInfo entries keyed by
 * string. The static save converts and stores a LoginInfo in one call, while the empty constructor
 * serves the ORM when loading.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.CSInfo;
import com.brinotia.innotechchat.data.LoginInfo;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;
import java.util.Map;

public class LoginInfoDB extends SugarRecord implements Serializable {
    @Unique
    private String uid;
    private int max_serve;
    private Map<String, CSInfo> csids;

    public LoginInfoDB (){

    }

    /**
     * info must be non-null. The map returned by getCsids is assigned directly, without building a
     * new one here.
     */
    public LoginInfoDB(LoginInfo info) {
        this.uid = info.getUid();
        this.max_serve = info.getMax_serve();
        this.csids = info.getCsids();
    }

    public static void save(LoginInfo info){
        LoginInfoDB db = new LoginInfoDB(info);
        db.save();
    }

    public Map<String, CSInfo> getCsids() {
        return csids;
    }

    public int getMax_serve() {
        return max_serve;
    }

    public String getUid() {
        return uid;
    }

    public void setCsids(Map<String, CSInfo> csids) {
        this.csids = csids;
    }

    public void setMax_serve(int max_serve) {
        this.max_serve = max_serve;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
