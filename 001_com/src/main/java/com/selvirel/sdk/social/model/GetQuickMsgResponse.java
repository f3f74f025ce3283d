/*
 * Response subtype whose data is a single GetPresetMsgResponseData, not the list used by
 * GetPresetMsgResponse.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class GetQuickMsgResponse extends Response {

    private GetPresetMsgResponseData data;

    public GetPresetMsgResponseData getData() {
        return data;
    }

    public void setData(GetPresetMsgResponseData data) {
        this.data = data;
    }
}
