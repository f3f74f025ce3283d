/*
 * Keeps two static registries, route keys to classes and names to interceptors, filled at setup
 * and read under the class lock. build wraps the url in a RouteRequest; RealRouter collects
 * extras, flags, a request code and interceptor names, and go or getFragment then looks up the
 * class, runs the interceptors and asks the matcher for the Intent or fragment instance.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.annotation.Interceptor;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.matcher.AbsExplicitMatcher;
import com.norvarel.framework.router.template.RouteTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uri router: the module route tables registered at setup map "scheme://host/path" to an activity or
 * fragment class; build(url) starts a request that opens or builds it. The url's query parameters
 * are handed on as string extras.
 */
public class Router {
    private static final String TAG = "Router";
    /**
     * The key is scheme, "://", host and path with the query left out; it is filled only through
     * route tables.
     */
    private static final Map<String, Class<?>> routes = new HashMap<>();
    private static final Map<String, RouteInterceptor> interceptors = new HashMap<>();
    /**
     * One matcher built with type 0 serves every route.
     */
    private static final AbsExplicitMatcher MATCHER = new AbsExplicitMatcher(0) {
    };

    public static synchronized void addRouteTable(RouteTable table) {
        // The table receives the shared map itself while the class lock is held.
        table.handle(routes);
    }

    /** Registers an interceptor under the name of its @Interceptor annotation. */
    public static synchronized void addInterceptor(RouteInterceptor interceptor) {
        Interceptor a = interceptor.getClass().getAnnotation(Interceptor.class);
        // Without the annotation the class name is the key; a second interceptor under the same
        // name replaces the first.
        interceptors.put(a != null ? a.value() : interceptor.getClass().getName(), interceptor);
    }

    public static IRouter build(String url) {
        // A null url is parsed as an empty string rather than throwing.
        return new RealRouter(new RouteRequest(Uri.parse(url == null ? "" : url)));
    }

    static synchronized Class<?> find(Uri uri) {
        String key = uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        return routes.get(key);
    }

    static synchronized RouteInterceptor interceptor(String name) {
        return interceptors.get(name);
    }

    /**
     * Fragments yield their host activity, which is null while detached; any other object yields
     * null, which makes go() return false.
     */
    static Context contextOf(Object from) {
        if (from instanceof Context) {
            return (Context) from;
        } else if (from instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) from).getActivity();
        } else if (from instanceof android.app.Fragment) {
            return ((android.app.Fragment) from).getActivity();
        }
        return null;
    }

    private static class RealRouter implements IRouter {
        private final RouteRequest request;

        RealRouter(RouteRequest request) {
            this.request = request;
        }

        @Override
        public IRouter with(Bundle bundle) {
            if (bundle != null) {
                request.getExtras().putAll(bundle);
            }
            return this;
        }

        /**
         * Order matters: Bundle is checked before Parcelable because a Bundle is Parcelable, and
         * Parcelable before Serializable, so an object that is both travels as Parcelable. Types
         * not listed, such as Double, go as Serializable; anything else goes as its toString().
         */
        @Override
        public IRouter with(String key, Object value) {
            Bundle b = request.getExtras();
            if (value == null) {
                // Null is stored as a null String so the key still exists.
                b.putString(key, null);
            } else if (value instanceof String) {
                b.putString(key, (String) value);
            } else if (value instanceof Integer) {
                b.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                b.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                b.putBoolean(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                b.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                b.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                b.putSerializable(key, (Serializable) value);
            } else {
                b.putString(key, value.toString());
            }
            return this;
        }

        @Override
        public IRouter requestCode(int requestCode) {
            request.setRequestCode(requestCode);
            return this;
        }

        @Override
        public IRouter addFlags(int flags) {
            request.addFlags(flags);
            return this;
        }

        @Override
        public IRouter addInterceptors(String... names) {
            for (String name : names) {
                request.getInterceptors().add(name);
            }
            return this;
        }

        /**
         * Query values go in first and explicit extras are added over them, so for "...?id=5" plus
         * with("id", 7) the page gets the int 7.
         */
        private Bundle extras() {
            Bundle b = new Bundle();
            Uri uri = request.getUri();
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    b.putString(name, uri.getQueryParameter(name));
                }
            }
            b.putAll(request.getExtras());
            return b;
        }

        private boolean intercepted(Object from, Class<?> target) {
            // Names added to the request run before those on the target's @Route annotation; an
            // unregistered name is skipped, and the first interceptor returning true stops the
            // rest.
            List<String> names = new ArrayList<>(request.getInterceptors());
            Route route = target.getAnnotation(Route.class);
            if (route != null) {
                for (String n : route.interceptors()) {
                    names.add(n);
                }
            }
            for (String name : names) {
                RouteInterceptor i = interceptor(name);
                if (i != null && i.intercept(from, request)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean go(Object from) {
            Context context = contextOf(from);
            Class<?> target = find(request.getUri());
            // A missing context or an unregistered uri is logged and returns false without
            // throwing.
            if (context == null || target == null) {
                Log.w(TAG, "no route for " + request.getUri());
                return false;
            }
            if (intercepted(from, target)) {
                return false;
            }
            Object result = MATCHER.generate(context, request.getUri(), target);
            // A route whose class yields no Intent, such as a fragment route, cannot be opened
            // here.
            if (!(result instanceof Intent)) {
                Log.w(TAG, request.getUri() + " is not an activity");
                return false;
            }
            Intent intent = (Intent) result;
            intent.putExtras(extras());
            intent.addFlags(request.getFlags());
            int code = request.getRequestCode();
            // A result is requested only when a code of zero or more was set and the source can
            // receive one; a plain Context with a code falls through to startActivity and the code
            // is dropped.
            if (code >= 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, code);
            } else if (code >= 0 && from instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) from).startActivityForResult(intent, code);
            } else if (code >= 0 && from instanceof android.app.Fragment) {
                ((android.app.Fragment) from).startActivityForResult(intent, code);
            } else {
                // Starting an activity from a non-activity context, such as the application,
                // requires a new task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public Object getFragment(Object from) {
            Class<?> target = find(request.getUri());
            if (target == null || TextUtils.isEmpty(request.getUri().toString())) {
                Log.w(TAG, "no route for " + request.getUri());
                return null;
            }
            Object result = MATCHER.generate(contextOf(from), request.getUri(), target);
            if (result instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) result).setArguments(extras());
            } else if (result instanceof android.app.Fragment) {
                ((android.app.Fragment) result).setArguments(extras());
            } else {
                // A route resolving to an activity gives null here rather than an Intent.
                return null;
            }
            return result;
        }
    }
}
