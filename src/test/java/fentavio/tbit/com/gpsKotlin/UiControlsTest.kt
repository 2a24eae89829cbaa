/*
 * Tests the login screen's wiring and two custom edit texts under Robolectric. It checks that a
 * login in flight starts nothing once its screen is destroyed. It also checks that ClearEditText
 * shows its end icon only when it has text and clears on a tap there, and that FixedStartEditText
 * keeps its prefix out of reach of the cursor and of deletion.
 */
package fentavio.tbit.com.gpsKotlin

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import fentavio.norrerix.com.ui.custom.ClearEditText
import fentavio.norrerix.com.ui.custom.FixedStartEditText
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class UiControlsTest : AppTest() {
    @Test
    fun screenBindsItsClicksAndItsPresenterStopsWithIt() {
        grantLoginPermissions()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        screen.get().submit("demo", "123456")
        // A dialog is showing, so the login is under way when the screen is torn down.
        assertNotNull(ShadowDialog.getLatestDialog())
        screen.pause().stop().destroy()
        // as long as a login takes to reach the main screen (UiControls' other tests' logins: under a second)
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertNull(shadowOf(screen.get()).nextStartedActivity)
    }

    @Test
    fun clearEditTextShowsItsIconWhileFocusedAndClearsOnATap() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val name = login.findViewById<ClearEditText>(R.id.ed_name)
        name.requestFocus()
        name.setText("demo")
        // Index 2 is the right-hand drawable, following the left, top, right, bottom order.
        val icon = name.compoundDrawables[2]
        assertNotNull(icon)
        name.setText("")
        assertNull(name.compoundDrawables[2])
        name.setText("demo")
        // Gives the view a 400 × 60 size so a touch can hit the icon. Here x is the icon's centre,
        // just inside the right padding.
        name.layout(0, 0, 400, 60)
        val x = 400f - name.paddingRight - icon.bounds.width() / 2f
        val now = SystemClock.uptimeMillis()
        // Only ACTION_UP is sent, and that alone clears the text.
        name.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 30f, 0))
        assertEquals("", name.text.toString())
    }

    @Test
    fun fixedStartEditTextKeepsItsPrefix() {
        val phone = FixedStartEditText(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        phone.fixedText = "+886 "
        phone.unfixedText = "912"
        assertEquals("+886 912", phone.text.toString())
        assertEquals("912", phone.unfixedText.toString())
        phone.setSelection(0)
        // A cursor placed at 0 is moved to 5, the length of the prefix "+886 ".
        assertEquals(5, phone.selectionStart)
        // Delete right after the prefix returns false and leaves the text unchanged.
        assertFalse(phone.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)))
        assertEquals("+886 912", phone.text.toString())
        // deleting a selection right after the prefix removes typed text only
        phone.setSelection(5, 6)
        phone.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("+886 12", phone.text.toString())
        // Once the typed part is cleared, only the prefix remains, so unfixedText reads as empty.
        phone.unfixedText = ""
        assertEquals("", phone.unfixedText.toString())
    }
}
