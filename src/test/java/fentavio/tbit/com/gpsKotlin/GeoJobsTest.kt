/*
 * Exercises the geofence screen reached from settings. geo clicks the settings entry and returns
 * the GeoActivity. rows lays out the RecyclerView and reads each row as name, radius, and in and
 * out alarm flags, and waitForRows polls until the expected count has loaded. The screen is a
 * ViewPager with the list on page 0 and the map editor on page 1, so tests check the current page
 * after each action. One test adds, edits and deletes against the seeded Home and Office fences in
 * that order; the others cover a blank name and a refused load.
 */
package fentavio.tbit.com.gpsKotlin

import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.norrerix.networkframework.network.HttpModule
import fentavio.tbit.com.gpsKotlin.activity.GeoActivity
import fentavio.tbit.com.gpsKotlin.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class GeoJobsTest : AppTest() {
    /**
     * A settings screen can be passed in so a test can change server state before the geofence
     * screen starts loading.
     */
    private fun geo(setting: SettingActivity = settings()): GeoActivity {
        click(setting.findViewById(R.id.include_geo))
        return next(setting, GeoActivity::class.java)
    }

    /** The list's rows as "name radius in out", laid out as on screen. */
    private fun rows(g: GeoActivity): List<String> {
        val list = g.findViewById<RecyclerView>(R.id.rv_geo)
        // Measuring and laying out by hand makes the list bind its rows, so
        // findViewHolderForAdapterPosition can find them.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // A single row without a name view is the adapter's empty-list placeholder, so it counts
        // as no rows.
        if (list.adapter!!.itemCount == 1 && list.getChildAt(0).findViewById<View>(R.id.text_geo_name) == null) return emptyList()
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            listOf(R.id.text_geo_name, R.id.text_geo_deviant, R.id.text_in_warn, R.id.text_out_warn)
                    .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }

    private fun waitForRows(g: GeoActivity, count: Int): List<String> {
        // Returns a fresh read once the count matches.
        waitUntil { rows(g).size == count }
        return rows(g)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun geofencesListAddEditDelete() {
        val g = geo()
        val yes = g.getString(R.string.s_true); val no = g.getString(R.string.s_false)
        val m = { r: Int -> g.getString(R.string.unit_metre, r) }
        // unit_metre takes the radius as its format argument, so m(300) is the localized text for
        // 300 m.
        assertEquals(listOf("Home ${m(300)} $yes $yes", "Office ${m(500)} $no $yes"), waitForRows(g, 2))

        // Add: the map page opens on the car, a name is typed, in-alarm ticked.
        click(g.findViewById(R.id.tv_menu_add))
        // Adding switches the pager to page 1, the map editor.
        assertEquals(1, g.findViewById<ViewPager>(R.id.vp_geo).currentItem)
        g.findViewById<EditText>(R.id.ed_name).setText("School")
        click(g.findViewById(R.id.cb_in_warn))
        click(g.findViewById(R.id.btn_add))
        // The bar is untouched, so the new fence has a 50 m radius, in-alarm on and out-alarm off,
        // and is appended as the third row.
        assertEquals("School ${m(50)} $yes $no", waitForRows(g, 3)[2])
        assertEquals(g.getString(R.string.geo_operation_succeed), toast())
        // After a successful add, the pager returns to the list.
        assertEquals(0, g.findViewById<ViewPager>(R.id.vp_geo).currentItem)

        // Edit: a tap on Office shows it on the map; dragging the radius bar to the middle gives 2525 m.
        click(g.findViewById<RecyclerView>(R.id.rv_geo).findViewHolderForAdapterPosition(1)!!.itemView)
        val bar = g.findViewById<SeekBar>(R.id.sb_deviant)
        // The listener is called directly with fromUser set to true, as a drag by the user would
        // call it.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 50, true)
        click(g.findViewById(R.id.btn_edit))
        waitUntil { rows(g).getOrNull(1) == "Office ${m(2525)} $no $yes" }

        // Delete: a long press asks first (geo_delete_tip), then removes Home.
        g.findViewById<RecyclerView>(R.id.rv_geo).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // Idling the main looper lets the long press build its dialog before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The tip is formatted with the fence name, so the dialog names the fence to be deleted.
        assertEquals(g.getString(R.string.geo_delete_tip, "Home"), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // Only names are compared; with Home removed, Office and School move up to rows 1 and 2.
        assertEquals(listOf("Office", "School"), waitForRows(g, 2).map { it.substringBefore(' ') })
    }

    @Test
    fun emptyNameIsRefused() {
        val g = geo()
        waitForRows(g, 2)
        click(g.findViewById(R.id.tv_menu_add))
        // The name is blank rather than empty, and it is still expected to be refused.
        g.findViewById<EditText>(R.id.ed_name).setText("  ")
        click(g.findViewById(R.id.btn_add))
        assertEquals(g.getString(R.string.geo_empty_name), toast())
        // The editor page stays open so the user can correct the name.
        assertEquals(1, g.findViewById<ViewPager>(R.id.vp_geo).currentItem)
    }

    @Test
    fun failedLoadShowsMessage() {
        val setting = settings()
        // The session ends on the server, so the list's load is refused.
        HttpModule.bikeService.logout().blockingFirst()
        val g = geo(setting)
        waitUntil { ShadowToast.showedToast(g.getString(R.string.geo_get_fail)) }
        // Nothing is listed after the failure; rows treats the empty-list placeholder as no rows.
        assertTrue(rows(g).isEmpty())
    }
}
