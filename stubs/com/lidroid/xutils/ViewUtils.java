// Stand-in for xUtils 2's ViewUtils (not served by Maven Central): inject(Activity) and
// inject(Object, View) fill @ViewInject(id) fields with findViewById(id) and bind @OnItemClick(ids)
// methods as AdapterView.OnItemClickListener, walking the target's own classes (up to, not
// including, framework classes) so superclass fields and methods are handled too.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Only two inject overloads exist in this stub, unlike xUtils's ViewUtils, which also offers
 * others such as inject(View) and inject(Object, Activity).
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Looks views up on the activity (after setContentView). */
    public static void inject(final Activity activity) {
        inject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Looks views up under root (e.g. a fragment's inflated view). */
    public static void inject(Object target, final View root) {
        inject(target, new Finder() {
            @Override
            public View find(int id) {
                return root == null ? null : root.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private static void inject(Object target, Finder finder) {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view == null) {
                    Log.w(TAG, "no view for @ViewInject field " + c.getName() + "." + field.getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName()
                            + " with " + view.getClass().getName(), e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onItemClick.value()) {
                    View view = finder.find(id);
                    if (view instanceof AdapterView) {
                        ((AdapterView<?>) view).setOnItemClickListener(
                                new MethodItemClickListener(target, method));
                    } else {
                        Log.w(TAG, "@OnItemClick " + c.getName() + "." + method.getName()
                                + ": view " + id + " is " + (view == null ? "missing" : "not an AdapterView"));
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("dalvik.") || name.startsWith("com.actionbarsherlock.");
    }

    /** Calls method(parent, view, position, id) on target. */
    private static final class MethodItemClickListener implements AdapterView.OnItemClickListener {
        private final Object target;
        private final Method method;

        MethodItemClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                method.invoke(target, parent, view, position, id);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
