package com.norvarel.qu.open.basic;

import com.norvarel.qu.open.web.base.BaseUrlParams;

public class UrlParams extends BaseUrlParams {

}
