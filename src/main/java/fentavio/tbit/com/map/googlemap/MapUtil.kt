/*
 * Launches Google Maps turn-by-turn navigation to a coordinate, translating the navigation type
 * constants into the URI's mode letter.
 */
package fentavio.tbit.com.map.googlemap

import android.content.Intent
import android.net.Uri
import android.support.annotation.IntDef
import com.blankj.utilcode.util.Utils

object MapUtil {
    const val NAVIGATION_DRIVING = 1
    const val NAVIGATION_BICYCLING = 2
    const val NAVIGATION_WALKING = 3
    const val NAVIGATION_TWO_WHEELER = 4

    @IntDef(NAVIGATION_DRIVING, NAVIGATION_BICYCLING, NAVIGATION_WALKING, NAVIGATION_TWO_WHEELER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class GoogleNavigationTypeValue

    /**
     * 调用谷歌地图导航到给定经纬度；从应用 Context 启动，所以带 NEW_TASK
     */
    fun navigationByGoogle(lat: Double, lng: Double, @GoogleNavigationTypeValue type: Int) {
        // Unknown values fall back to driving: NAVIGATION_DRIVING and 7 both give "d".
        val mode = when (type) {
            NAVIGATION_BICYCLING -> "b"
            NAVIGATION_WALKING -> "w"
            NAVIGATION_TWO_WHEELER -> "l"
            else -> "d"
        }
        // setPackage limits the intent to the Google Maps app, so if that app is absent,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lng&mode=$mode"))
                .setPackage("com.google.android.apps.maps")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.getApp().startActivity(intent)
    }
}
