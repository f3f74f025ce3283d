/*
 * Page-container adapter type that adds nothing to the framework's AbsContainerAdapter.
 */
package com.norvarel.qu.open.basic;

import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;

public class ContainerAdapter extends AbsContainerAdapter {

}
