/*
 * Turns a resolved destination class into a routable target: an Intent for an Activity subclass,
 * or a new instance for a support or platform Fragment subclass. Subclasses pass their supported
 * type through the constructor and inherit this generation logic.
 */
package com.norvarel.framework.router.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class AbsExplicitMatcher extends AbsMatcher {

    public AbsExplicitMatcher(int supportedType) {
        super(supportedType);
    }

    @Override
    public Object generate(Context context, Uri uri, @Nullable Class<?> destCls) {

        if (null == destCls) {
            return null;
        }

        // Stays null when the class is none of the three kinds or when newInstance fails, for
        // example because there is no accessible no-argument constructor.
        Object result = null;
        if (Activity.class.isAssignableFrom(destCls)) {
            result = new Intent(context, destCls);
        } else if (Fragment.class.isAssignableFrom(destCls)) {
            try {
                result = destCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (android.app.Fragment.class.isAssignableFrom(destCls)) {
            try {
                result = destCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
