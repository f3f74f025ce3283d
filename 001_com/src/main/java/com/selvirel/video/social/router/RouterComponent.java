/*
 * Registers this module with the framework's component lookup under a fixed key; its init hook has
 * an empty body.
 */
package com.selvirel.video.social.router;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component("module_qkdsocial")
public class RouterComponent extends AbsLifecycle {
    @Override
    public void init() {

    }
}
