package com.norvarel.qu.open.basic;

import com.norvarel.qu.open.web.bridge.model.AbsContainerAdapter;

public class ContainerAdapter extends AbsContainerAdapter {

}
