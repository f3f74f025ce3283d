/*
 * Details of the logged-in account: uid, max_serve and a map from csid keys to CSInfo, shaped like
 * the sample JSON above the fields.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录对象信息
 */

public class LoginInfo implements Serializable {

    /**
     * csids : {"csid":{"serve_total":0,"status":0,"un":"string"}}
     * max_serve : 0
     * uid : string
     */

    private Map<String, CSInfo> csids;
    private int max_serve;
    private String uid;

    /**
     * Returns the stored map, or null when it was never set, rather than a copy.
     */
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
