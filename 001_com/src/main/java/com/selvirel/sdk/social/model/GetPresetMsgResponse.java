/*
 * Response subtype whose data field carries a list of GetPresetMsgResponseData entries when a
 * preset-message reply is deserialized.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

import java.util.List;

public class GetPresetMsgResponse extends Response {

    private List<GetPresetMsgResponseData> data;

    public List<GetPresetMsgResponseData> getData() {
        return data;
    }

    public void setData(List<GetPresetMsgResponseData> data) {
        this.data = data;
    }
}
