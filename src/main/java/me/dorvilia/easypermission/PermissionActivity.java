package me.dorvilia.easypermission;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Transparent host for the static EasyPermission path: it runs the pending request and finishes
 * once the outcome has been reported.
 */
public class PermissionActivity extends Activity implements ActivityCompat.RequestPermissionsRequestCodeValidator {

    /**
     * Set when the helper actually asks the system (ActivityCompat validates the request code
     * right before that), cleared when the answer arrives.
     */
    private boolean waitingForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPermission.onCreate(this);
    }

    @Override
    public void validateRequestPermissionsRequestCode(int requestCode) {
        waitingForResult = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the system dialog closes, the result arrives before this onResume, so the flag is
        // already cleared and the activity finishes.
        EasyPermission.onResume();
        // Already granted permissions were reported in onCreate; others once the dialog answered
        if (!waitingForResult) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared after the outcome is reported, so the next onResume finishes the activity.
        waitingForResult = false;
    }
}
