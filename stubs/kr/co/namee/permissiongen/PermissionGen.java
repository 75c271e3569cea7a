// Replacement for the PermissionGen library: asks for the permissions not yet granted and calls the @PermissionSuccess or @PermissionFail method of the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) call(activity, PermissionSuccess.class, requestCode);
        else ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        List<String> denied = denied(fragment.getActivity(), permissions);
        if (denied.isEmpty()) call(fragment, PermissionSuccess.class, requestCode);
        else fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    /**
     * The permissions argument is ignored here; only grantResults decides between the success and
     * the fail method.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        result(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        result(fragment, requestCode, grantResults);
    }

    private static void result(Object target, int requestCode, int[] grantResults) {
        boolean granted = true;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        call(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        return denied;
    }

    /** Calls the method of target annotated with the given annotation for requestCode, if there is one. */
    private static void call(Object target, Class<? extends Annotation> annotation, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(annotation);
                int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                        : a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
                if (a == null || code != requestCode) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(target);
                } catch (IllegalAccessException e) {
                    // This stub rethrows reflection failures and the called method's exceptions
                    // wrapped in RuntimeException, where the library only prints their stack
                    // trace.
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
    }
}
