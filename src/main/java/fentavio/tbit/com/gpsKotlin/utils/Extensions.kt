/*
 * Activity and fragment extensions: one makes the window draw under the status bar, choosing flags
 * by API level; three return a BindLoader for a key.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Activity.fullScreen() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // API 21 and up: the layout extends behind a transparent status bar whose background the
        // window draws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        } else {
            // API 19–20 cannot set a status bar color, so only the translucent-status flag is
            // added.
            window.run {
                attributes = attributes.apply { flags = flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS }
            }
        }
    } else {
        // Below API 19: drop the title and hide the status bar; requestWindowFeature must run
        // before content is set or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}


fun <U, T> Activity.bindExtra(key: String): BindLoader<U, T> {
    return BindLoader(key)
}

fun <U, T> Fragment.bindArgument(key: String): BindLoader<U, T> {
    return BindLoader(key)
}

fun <U, T> android.app.Fragment.bindArgument(key: String): BindLoader<U, T> {
    return BindLoader(key)
}
