/*
 * Concrete URL-parameter holder that adds nothing to the framework's BaseUrlParams.
 */
package com.norvarel.qu.open.basic;

import com.norvarel.framework.web.base.BaseUrlParams;

public class UrlParams extends BaseUrlParams {

}
