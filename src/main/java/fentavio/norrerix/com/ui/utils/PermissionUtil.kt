/*
 * Turns Android permission names into readable labels and builds a dialog that lists denied
 * permissions and offers to open this app's system settings page. createPermissionDeniedDialog
 * maps each permission through resolvePermission, joins the labels under a header, and wires its
 * confirm button to toSetPermission. The dialog is returned unshown, so the caller must show it.
 */
package fentavio.norrerix.com.ui.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.widget.Toast

import com.norrerix.networkframework.custom.TextDialog

import fentavio.norrerix.com.ui.R

object PermissionUtil {

    /**
     * An empty name throws; any name outside the nine matched below falls back to the
     * unknown-permission label.
     */
    fun resolvePermission(activity: Activity, permission: String): String {
        return if (TextUtils.isEmpty(permission)) {
            throw RuntimeException("are you fucking kidding me?")
        } else {
            // -1 marks "no match" until a branch assigns a real resource id.
            var id = -1
            when (permission) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> id = R.string.permission_ACCESS_COARSE_LOCATION
                Manifest.permission.ACCESS_FINE_LOCATION -> id = R.string.permission_ACCESS_FINE_LOCATION
                Manifest.permission.CALL_PHONE -> id = R.string.permission_CALL_PHONE
                Manifest.permission.CAMERA -> id = R.string.permission_CAMERA
                Manifest.permission.READ_CONTACTS -> id = R.string.permission_READ_CONTACTS
                Manifest.permission.READ_EXTERNAL_STORAGE -> id = R.string.permission_READ_EXTERNAL_STORAGE
                Manifest.permission.RECORD_AUDIO -> id = R.string.permission_RECORD_AUDIO
                Manifest.permission.SEND_SMS -> id = R.string.permission_SEND_SMS
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> id = R.string.permission_WRITE_EXTERNAL_STORAGE
            }

            if (id == -1) id = R.string.permission_UNKOWN

            activity.getString(id)
        }
    }

    fun createPermissionDeniedDialog(activity: Activity, permissions: List<String>): DialogFragment {
        val permissionList = permissions.map { permission -> resolvePermission(activity, permission) }

        val sb = StringBuilder()

        // Each label is prefixed with a newline, so [CAMERA, SEND_SMS] yields the header, then one
        // label per line; an empty list leaves only the header.
        for (permission in permissionList) {
            sb.append("\n$permission")
        }

        val permissionStr = sb.toString()

        val content = activity.getString(R.string.permission_option) + permissionStr

        val dialog = TextDialog()
        dialog.title = activity.getString(R.string.permission)
        dialog.content = content
        dialog.positiveText = activity.getString(R.string.to_setting)
        dialog.negativeText = activity.getString(R.string.cancle)
        // Back presses and outside taps cannot close it; only the two buttons dismiss it.
        dialog.setCancelable(false)
        // dismissAllowingStateLoss avoids an exception if the activity has already saved its
        // state.
        dialog.onConfirmListener = {
            PermissionUtil.toSetPermission(activity)
            dialog.dismissAllowingStateLoss()
        }
        dialog.onCancelListener = {
            dialog.dismissAllowingStateLoss()
        }

        return dialog
    }

    fun toSetPermission(activity: Activity) {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI points the settings screen at this app's own details page.
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri

        try {
            // A finishing activity gets neither the launch nor the toast; the catch reports
            // devices where the settings screen cannot start.
            if (!activity.isFinishing) {
                activity.startActivity(intent)
                Toast.makeText(activity, R.string.permission_setting_tip, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, R.string.cannot_go_to_setting, Toast.LENGTH_LONG).show()
        }

    }
}
