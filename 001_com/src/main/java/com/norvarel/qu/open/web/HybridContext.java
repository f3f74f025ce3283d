package com.norvarel.qu.open.web;

import com.norvarel.framework.web.bridge.model.BaseBridgeContext;

/** The page a qu.open api serves: its web view and activity. */
public class HybridContext extends BaseBridgeContext {
}
