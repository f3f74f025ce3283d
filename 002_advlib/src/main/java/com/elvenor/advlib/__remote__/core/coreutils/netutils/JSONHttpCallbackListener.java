/*
 * Turns the raw HTTP text callback into a typed one. When a job succeeds, the text is parsed as
 * JSON into a new instance of the subclass's type argument T and passed to the abstract onResult.
 * T is found by reflection on the generic superclass. The instance is built from the constructor
 * arguments when a matching public constructor exists. Any failure is reported and delivered as
 * status 0 with the raw text.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.JSONBeanFrm;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class JSONHttpCallbackListener<T extends JSONBeanFrm> implements HttpCallbackListener {

    private List<Object> constructArgs;


    public JSONHttpCallbackListener(Object... constructParams) {
        this.constructArgs = Collections.emptyList();
        if (constructParams != null && constructParams.length > 0) {
            this.constructArgs = Arrays.asList(constructParams);
        }
    }

    @Override
    public final void onResult(HttpJobMsg jobMsg, int status, String text) {
        try {
            Class<T> tt = getTType();
            // Only status 1 with non-empty text is parsed. Otherwise the subclass gets a null
            // object and the raw text, with the status unchanged.
            if (tt != null && status == 1 && !TextUtils.isEmpty(text)) {
                T t = onSpawningInstance(tt);
                t.unMarshal(new JSONObject(text));
                onResult(jobMsg, status, t, null);
            } else {
                onResult(jobMsg, status, null, text);
            }
        } catch (Exception ex) {
            onResult(jobMsg, 0, null, text);
            ex.printStackTrace();
            BugMan.asyncReportException(this, "exp_JSONHttpCallbackListener_onResult", "" + ex.getMessage(), ex);
        }
    }

    private Class<T> getTType() {
        Class<T> tc = null;
        // The concrete class must extend this one directly with a concrete type, e.g.
        // JSONHttpCallbackListener<Foo>. Otherwise the cast throws, or null is returned and the
        // text passes through unparsed.
        Type sc = getClass().getGenericSuperclass();
        Type t = ((ParameterizedType) sc).getActualTypeArguments()[0];
        if (t instanceof Class && JSONBeanFrm.class.isAssignableFrom((Class<?>) t)) {
            tc = (Class<T>) t;
        }
        return tc;
    }

    public T onSpawningInstance(Class<T> tc) throws IllegalAccessException, InstantiationException {
        if (constructArgs.size() > 0) {
            try {
                List<Class> allparamClazz = new ArrayList<>();
                for (Object o : constructArgs) {
                    if (o == null) continue;
                    allparamClazz.add(o.getClass());
                }
                // getConstructor matches exact runtime classes, so args ("a", 5) look for a public
                // (String, Integer) constructor. If none exists, the no-arg constructor is used.
                Constructor<T> cons = tc.getConstructor(allparamClazz.toArray(new Class[allparamClazz.size()]));
                return cons.newInstance(constructArgs.toArray(new Object[constructArgs.size()]));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return tc.newInstance();
    }

    public abstract void onResult(HttpJobMsg jobMsg, int status, T t, String origText);
}
