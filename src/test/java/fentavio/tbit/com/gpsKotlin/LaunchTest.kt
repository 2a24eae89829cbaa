/*
 * Checks that the application class is MyApplication and that the activity named in the package's
 * launch intent, started with that intent, hands over to LoginActivity and finishes, leaving the
 * login button on screen.
 */
package fentavio.tbit.com.gpsKotlin

import android.content.Intent
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class LaunchTest : AppTest() {
    @Test
    fun launcherActivityReachesLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class is resolved from the launch intent rather than named directly, so the test
        // follows whatever activity the manifest declares.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(android.app.Activity::class.java), launch).setup().get()
        val login = next(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)
        assertTrue(login.findViewById<android.view.View>(R.id.b_login).isShown)
    }
}
