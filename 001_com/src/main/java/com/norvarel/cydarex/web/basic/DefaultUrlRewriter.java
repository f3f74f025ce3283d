/*
 * A url rewriter that leaves every url unchanged.
 */
package com.norvarel.cydarex.web.basic;

import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseWebViewManager;

/** The default rewriter: urls are loaded as they are. */
public class DefaultUrlRewriter extends AbsUrlRewriter {
    public DefaultUrlRewriter(BaseWebViewManager webViewManager) {
        super(webViewManager);
    }

    @Override
    public String rewrite(String url) {
        // Returns the input itself, null included.
        return url;
    }
}
