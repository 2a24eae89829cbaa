/*
 * Runs one permission request on an activity and reports the outcome later. checkPermissions
 * splits the asked permissions into already held and missing, asks the system only for the missing
 * ones, and calls onAllGranted at once if none are missing. onRequestPermissionsResult fills the
 * granted and denied lists, and the next onResume hands them to one callback, then clears
 * callbacks and lists so a result is delivered once.
 */
package me.dorvilia.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.dorvilia.easypermission.callback.DeniedCallback;
import me.dorvilia.easypermission.callback.GrantCallback;

public class EasyPermissionHelper {

    private static final int PERMISSION_REQUEST_CODE = 110;

    /**
     * Answer lists filled by onRequestPermissionsResult and drained by onResume; while both are
     * empty, onResume treats the answer as not yet arrived.
     */
    private List<String> grantedPermission = new ArrayList<>();
    private List<String> deniedPermission = new ArrayList<>();
    // Granted before the request, so not asked again; they join the granted list with the answer
    private List<String> grantedPermissions = new ArrayList<>();

    private Activity activity;

    private String[] permissions; // 本次请求的全部权限
    private GrantCallback grantCallback;
    private DeniedCallback deniedCallback;


    public EasyPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        // 还没有收到权限请求结果
        if (grantedPermission.size() == 0 && deniedPermission.size() == 0) {
            return;
        }
        // 没有callback，只清空结果
        if (grantCallback == null && deniedCallback== null) {
            grantedPermission.clear();
            deniedPermission.clear();
            return;
        }
        // 返回权限通过情况
        if (deniedPermission.size() == 0) {
            if (grantCallback != null) {
                grantCallback.onAllGranted();
            }
        } else {
            if (deniedCallback != null) {
                // For example, asking CAMERA and RECORD_AUDIO with CAMERA already held requests
                // only RECORD_AUDIO; if the user refuses, this call receives deniedPermission
                // [RECORD_AUDIO] and grantedPermission [CAMERA].
                deniedCallback.atLeastOneDenied(deniedPermission, grantedPermission);
            }
        }
        grantCallback = null;
        deniedCallback = null;
        grantedPermission.clear();
        deniedPermission.clear();

    }

    public void onDestroy() {
        grantCallback = null;
        deniedCallback = null;
        activity = null;
    }

    public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        // 按结果分为通过和拒绝
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermission.add(permissions[i]);
            } else {
                deniedPermission.add(permissions[i]);
            }
        }
        // A cancelled request answers with empty arrays: what was asked counts as denied
        if (grantResults.length == 0 && this.permissions != null) {
            for (String permission : this.permissions) {
                if (!grantedPermissions.contains(permission)) deniedPermission.add(permission);
            }
        }
        // Merging the pre-granted ones makes the granted list given to atLeastOneDenied cover the
        // whole request, not only what the system was asked.
        grantedPermission.addAll(grantedPermissions);
    }

    public void checkPermissions(GrantCallback grantCallback, DeniedCallback deniedCallback, String... permissions) {

        this.grantCallback = grantCallback;
        this.deniedCallback = deniedCallback;
        this.permissions = permissions;
        List<String> requestPermissions = new ArrayList<>();
        // Cleared per request so permissions held for an earlier request are not merged into this
        // answer.
        grantedPermissions.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            } else {
                grantedPermissions.add(permission);
            }
        }
        if (requestPermissions.size() != 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } else if (grantCallback != null) {
            grantCallback.onAllGranted();
        }

    }

}
