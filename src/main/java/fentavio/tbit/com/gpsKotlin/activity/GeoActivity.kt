/*
 * Runs a two-page swipe pager that holds a geo list page and a map page, and keeps the two
 * fragments in step. The adapter puts the fragment the manager really attaches into each slot.
 * Once the pager has laid out for the first time, the activity takes its fragment references from
 * those slots and wires the callbacks between them. A list click opens the map to edit an item,
 * and a map success sends the user back to a refreshed list. Back moves one page left before it
 * leaves the screen.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Fragment
import android.os.Bundle
import android.support.v13.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup

import butterknife.OnClick

import kotlinx.android.synthetic.main.activity_geo.*

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.fragment.GeoListFragment
import fentavio.tbit.com.gpsKotlin.fragment.GeoMapFragment
import fentavio.norrerix.com.ui.base.BaseActivity

class GeoActivity : BaseActivity() {
    private val pagerAdapter by lazy { initPagerAdapter() }
    /**
     * These first instances only fill the slots; instantiateItem replaces each one with the
     * fragment that is really attached, which may be a restored one.
     */
    private var fragmentList: MutableList<Fragment> = mutableListOf(GeoListFragment(), GeoMapFragment())
    private lateinit var geoListFragment: GeoListFragment
    private lateinit var geoMapFragment: GeoMapFragment

    companion object {
        private val LIST_POS = 0
        private var MAP_POS = 1
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_geo)
        vp_geo.adapter = pagerAdapter

        // A limit of 2 keeps both pages alive, so neither fragment's view is torn down when the
        // user swipes.
        vp_geo.offscreenPageLimit = 2
        // The pager's fragments are only available after its first layout pass
        vp_geo.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                bindFragment()
                initListener()
                showFragment(vp_geo.currentItem)
                // Removing the listener means the binding and wiring run on the first layout only.
                vp_geo.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun initPagerAdapter(): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(fragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
                val fragment = super.instantiateItem(container, position) as Fragment
                // The list must match what is on screen, because bindFragment and every callback
                // read from these slots.
                fragmentList[position] = fragment
                return fragment
            }
        }
    }

    private fun bindFragment() {
        // These casts hold only while slot 0 holds the list fragment and slot 1 holds the map
        // fragment.
        geoListFragment = fragmentList[LIST_POS] as GeoListFragment
        geoMapFragment = fragmentList[MAP_POS] as GeoMapFragment
    }

    private fun initListener() {
        geoListFragment.onItemClickListener = {
            showFragment(MAP_POS)
            geoMapFragment.modifyGeoStyle(it)
        }

        geoListFragment.onItemLongClickListener = {
            geoMapFragment.delGeoStyle(it)
            showFragment(MAP_POS)
            true
        }

        geoMapFragment.onGeoOperationSucceedListener = {
            showFragment(LIST_POS)
            geoListFragment.refresh()
        }
    }

    @OnClick(R.id.tv_menu_add)
    fun onAddClick() {
        showFragment(MAP_POS)
        geoMapFragment.addGeoStyle()
    }

    @OnClick(R.id.iv_back)
    fun onBackClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // From the map page (1) this goes to page 0, the list; on the list page the system back
        // action runs.
        if (vp_geo.currentItem != 0) {
            showFragment(vp_geo.currentItem - 1)
        } else super.onBackPressed()
    }

    private fun showFragment(pos: Int) {
        vp_geo.setCurrentItem(pos, true)
        // The add button shows only on the list page.
        tv_menu_add.visibility = if (pos == LIST_POS) View.VISIBLE else View.GONE
    }
}
