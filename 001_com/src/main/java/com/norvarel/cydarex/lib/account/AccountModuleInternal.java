/*
 * Builds the one IAccountModule handed to the rest of the app: a java.lang.reflect.Proxy whose
 * every call goes to AccountOperationHandler. For each call, the handler picks either the
 * ContentProvider-backed AccountModuleProxy or the in-process AccountModuleReal. getInstance is
 * synchronized, so the proxy is created once. Creating it calls AccountModuleReal.getInstance,
 * which may run the legacy user migration.
 */
package com.norvarel.cydarex.lib.account;

import com.norvarel.framework.core.model.Module;

import java.lang.reflect.Proxy;

/**
 * 账号模块
 *
 */
public class AccountModuleInternal implements Module {
    private static IAccountModule instance = null;

    private static final String MODULE_NAME = "account_module";


    public static synchronized IAccountModule getInstance() {
        if (instance == null) {
            // 创建代理操作类传进去
            AccountOperationHandler handler = new AccountOperationHandler(AccountModuleProxy.getInstance(), AccountModuleReal.getInstance());
            instance = (IAccountModule) Proxy.newProxyInstance(
                    handler.getClass().getClassLoader(), new Class<?>[]{IAccountModule.class}, handler);
        }
        return instance;
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public int moduleVersion() {
        return 1;
    }
}
