// Stand-in for the Umeng push SDK (not served here): only the members the app calls.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** A push message as delivered in a notification's "body" JSON. */
public class UMessage {

    public String msg_id;

    public UMessage(JSONObject json) throws JSONException {
        // Only msg_id is read here, while Umeng's UMessage also fills its display fields, such as
        // title and text, from the JSON.
        this.msg_id = json.getString("msg_id");
    }
}
