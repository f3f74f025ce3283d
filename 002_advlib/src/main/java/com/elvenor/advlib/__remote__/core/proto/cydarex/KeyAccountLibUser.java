/*
 * Process-wide record of the host user, kept as one private INSTANCE whose public fields other
 * code sets. The Context constructor copies those fields into a separate object, which does not
 * follow later changes to the singleton.
 */
package com.elvenor.advlib.__remote__.core.proto.cydarex;

import android.content.Context;

/** The host app's user as the ad library knows it (set from the extras of the last ad request). */
public class KeyAccountLibUser {
    private static final KeyAccountLibUser INSTANCE = new KeyAccountLibUser();

    public String member_id;
    public String telephone;
    public String token;
    public String nickname;
    public String city;
    public float lat;
    public float lot;
    public long loctime;

    private KeyAccountLibUser() {
    }

    /** A copy of the current user. */
    public KeyAccountLibUser(Context context) {
        // The context argument is not read. Fields are copied one by one, so any field added to
        // the class must also be added here, or copies will miss it.
        member_id = INSTANCE.member_id;
        telephone = INSTANCE.telephone;
        token = INSTANCE.token;
        nickname = INSTANCE.nickname;
        city = INSTANCE.city;
        lat = INSTANCE.lat;
        lot = INSTANCE.lot;
        loctime = INSTANCE.loctime;
    }

    public static KeyAccountLibUser getInstance() {
        return INSTANCE;
    }
}
