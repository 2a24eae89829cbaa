/*
 * Static entry point holding one process-wide EasyPermissionInstance built from the application
 * context. initialize must run before checkPermissions, which otherwise throws, and later
 * initialize calls keep the first instance. The package-private onCreate, onResume and
 * onRequestPermissionsResult forward straight to that instance.
 */
package me.dorvilia.easypermission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import me.dorvilia.easypermission.callback.DeniedCallback;
import me.dorvilia.easypermission.callback.GrantCallback;

public class EasyPermission {

    private static EasyPermissionInstance instance;

    private EasyPermission() {

    }

    public static void initialize(Context context) {
        if (instance != null) {
            return;
        }

        // Keeping the application context rather than the passed one lets the instance outlive any
        // single activity.
        instance = new EasyPermissionInstance(context.getApplicationContext());

    }

    public static void checkPermissions(GrantCallback grantCallback, DeniedCallback deniedCallback, String... permissions) {
        checkInstanceNotNull();
        instance.checkPermissions(grantCallback, deniedCallback, permissions);
    }


    private static void checkInstanceNotNull() {
        if (instance == null) {
            throw new RuntimeException("have you 'initialize' on EasyPermission ? ");
        }
    }

    static void onCreate(Activity activity) {
        instance.onCreate(activity);
    }

    static void onResume() {
        instance.onResume();
    }

    static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
