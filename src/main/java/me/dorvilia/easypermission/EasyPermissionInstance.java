/*
 * Keeps the latest requested permissions and callbacks and launches PermissionActivity to carry
 * them out. checkPermissions only stores the request and starts the activity; onCreate then passes
 * the stored values to a helper bound to that activity. onResume and onRequestPermissionsResult
 * forward to the current helper, so onCreate must run first.
 */
package me.dorvilia.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import me.dorvilia.easypermission.callback.DeniedCallback;
import me.dorvilia.easypermission.callback.GrantCallback;

class EasyPermissionInstance {

    private Context context;
    private Activity activity;

    private EasyPermissionHelper permissionHelper;

    private String[] permissions;
    private GrantCallback grantCallback;
    private DeniedCallback deniedCallback;

    EasyPermissionInstance(Context context) {
        this.context = context;
    }

    void onCreate(Activity activity) {
        // Each new activity gets its own helper, since the request runs on that activity.
        if (permissionHelper == null || this.activity != activity) {
            permissionHelper = new EasyPermissionHelper(activity);
        }
        this.activity = activity;
        // 把保存的请求交给helper处理
        permissionHelper.checkPermissions(grantCallback, deniedCallback, permissions);

    }

    void onResume() {
        permissionHelper.onResume();
    }

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void checkPermissions(GrantCallback grantCallback, DeniedCallback deniedCallback, String... permissions) {
        this.grantCallback = grantCallback;
        this.deniedCallback = deniedCallback;
        // A second call before onCreate overwrites these fields, so only the latest request
        // reaches the helper.
        this.permissions = permissions;
        Intent intent = new Intent(context, PermissionActivity.class);
        // 从Application context启动activity需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
