/*
 * Each method starts one push-relation request and returns its EMRequest handle. The answer is
 * matched back by request id.
 */
package com.selvirel.sdk.push.api;

import com.selvirel.sdk.network.EMRequest;

import java.util.List;

public interface IPushRequestApi {
    EMRequest register(String keyname, String register);

    EMRequest bindAlias(String keyname, String register, String alias);

    EMRequest resetTags(String keyname, String register, List<String> tags);
}
