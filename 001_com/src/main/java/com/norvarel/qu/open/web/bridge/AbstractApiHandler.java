/*
 * Adds helpers on top of the framework handler: typed access to the page context and shortcuts for
 * replies that carry no error message.
 */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.qu.open.web.HybridContext;

/** A qu.open JS api: answers carry code 0 on success. */
public abstract class AbstractApiHandler extends com.norvarel.framework.web.bridge.AbstractApiHandler {

    protected HybridContext getHybridContext() {
        // Returns null when the bridge set on this handler is any other context type, so callers
        // must check the result before using it.
        return getBridge() instanceof HybridContext ? (HybridContext) getBridge() : null;
    }

    protected ResponseItem successResponse() {
        return buildResponse(0, "", null);
    }

    protected ResponseItem successResponse(Object data) {
        return buildResponse(0, "", data);
    }

    /**
     * Both success helpers pass through here before reaching the framework's getResp.
     */
    protected ResponseItem buildResponse(int code, String msg, Object data) {
        return getResp(code, msg, data);
    }
}
