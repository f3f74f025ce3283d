package com.norvarel.framework.web.bridge.model;

/** Base of the adapters through which the bridge reaches the page's container (activity/fragment). */
public abstract class AbsContainerAdapter {
}
