/*
 * InvocationHandler behind the account proxy that routes each IAccountModule call by its first
 * argument. When that argument is a Context, calls in the main process go to the main-process
 * module and calls in any other process go to the child-process module. Otherwise debug builds
 * throw, and release builds log the reason and fall back to the main-process module.
 */
package com.norvarel.cydarex.lib.account;

import android.content.Context;
import android.util.Log;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.cydarex.basic.QkAppProps;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理访问的控制中心
 **/
class AccountOperationHandler implements InvocationHandler {

    private IAccountModule childModule;
    private IAccountModule mainModule;

    AccountOperationHandler(IAccountModule childModule, IAccountModule mainModule) {
        this.childModule = childModule;
        this.mainModule = mainModule;
    }


    @Override
    public Object invoke(Object proxy,
                         Method method,
                         Object[] args) throws Throwable {
        String tag = "accOperation";
        if(args.length>0 && args[0] instanceof Context){
            if (ProcessUtil.runInMainProcess((Context) args[0])){
                Logger.i("procxxx","method:"+method.getName()+"invoke: in main");
                // Exceptions from the target are unwrapped from InvocationTargetException, so
                // callers see the original exception.
                return invokeTarget(method, mainModule, args);
            }else{
                Logger.i("procxxx","method:"+method.getName()+"invoke: in child process");
                return invokeTarget(method, childModule, args);
            }
        }else{
            String errorMsg;
            // Separates a null first argument from one of another type, only to choose the error
            // message.
            if (args.length > 0 && args[0] == null){
                errorMsg = "context param shouldn't be null";
            }else{
                errorMsg = "Account access method must make context as first param!!!";
            }
            // In release builds the call still runs on the main-process module. For a null Context
            // that module may return early, as getUser and saveUser do, or throw
            // NullPointerException, as syncUserInfo does.
            if(QkAppProps.isDebugMode()){
                throw new RuntimeException(errorMsg);
            }else{
                Log.e(tag,errorMsg);
                return invokeTarget(method, mainModule, args);
            }
        }
    }

    /**
     * Calls method reflectively on target; when the InvocationTargetException carries no cause, it
     * is rethrown itself.
     */
    private static Object invokeTarget(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
