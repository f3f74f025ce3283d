/*
 * Each call to init creates a new RouterComponent and immediately calls its own init.
 */
package com.norvarel.framework.router;

import com.selvirel.video.social.router.RouterComponent;

public class Module_qkdsocialExtends {

    public static void init() {
        RouterComponent depComp = new RouterComponent();
        depComp.init();
    }
}
