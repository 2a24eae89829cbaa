/*
 * Shows the geofences of the current car in a vertical list, with a centered message when the list
 * is empty. On view creation the list is set up and a load starts; the presenter answers through
 * the view callbacks, which hide the progress dialog and either refill the shared list or show a
 * toast. Hosts attach listeners for clicks, long clicks and finished loads, and can reload through
 * refresh.
 */
package fentavio.tbit.com.gpsKotlin.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper
import kotlinx.android.synthetic.main.fragment_geo_list.*
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.GeoListPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IGeoListView
import fentavio.tbit.com.gpsKotlin.utils.createCommonAdapter
import fentavio.tbit.com.gpsKotlin.utils.setOnItemClickListener
import fentavio.tbit.com.network.entity.Geo
import fentavio.norrerix.com.ui.base.BaseFragment

/**
 * 地理围栏列表
 */
class GeoListFragment: BaseFragment(), IGeoListView {
    override val layoutId = R.layout.fragment_geo_list

    /**
     * The presenter gets this fragment as its view and reports results through onLoadGeoSuccess,
     * onLoadGeoFailed and onShowToast.
     */
    private val presenter = GeoListPresenter(this)
    /**
     * The adapter is built over this list object, so loads refill it in place instead of assigning
     * a new list.
     */
    private var data = mutableListOf<Geo>()
    /**
     * Built lazily on first use in onViewCreated, once mContext and the list are ready.
     */
    private val adapter: EmptyWrapper<Geo> by lazy { initAdapter() }
    var onItemClickListener: (Geo) -> Unit = {}
    /**
     * Returns whether the long click was consumed; the default consumes nothing.
     */
    var onItemLongClickListener: (Geo) -> Boolean = { false }
    var onGeoLoadListener: (List<Geo>) -> Unit = {}

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_geo.layoutManager = LinearLayoutManager(mContext)
        rv_geo.adapter = adapter
        rv_geo.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        queryGeo()
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onLoadGeoSuccess(geos: List<Geo>) {
        hideProgress()
        data.clear()
        data.addAll(geos)
        adapter.notifyDataSetChanged()
        // Hosts receive the live list, so a later load clears and refills what they hold.
        onGeoLoadListener(data)
    }

    override fun onLoadGeoFailed(desc: String) {
        // Going through onShowToast also hides the progress dialog opened by queryGeo.
        onShowToast(getString(R.string.geo_get_fail))
    }

    fun refresh() {
        queryGeo()
    }

    private fun makeEmptyView(): View {
        // Inflated with no parent, so the layout params are set by hand below.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_text, null) as TextView
        view.gravity = Gravity.CENTER
        view.textSize = 18F
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        view.text = getString(R.string.geo_empty_list)
        return view
    }

    private fun queryGeo() {
        showProgress(false, getString(R.string.waiting))
        // The car id is read at call time, so a refresh follows the currently selected car.
        presenter.loadGeo(Glob.curCarInfo.carId)
    }

    private fun initAdapter(): EmptyWrapper<Geo> {
        val commonAdapter = createCommonAdapter<Geo>(mContext, R.layout.item_geo_list, data) { geo, _ ->
            //地理围栏名称
            setText(R.id.text_geo_name, geo.geoName)
            setText(R.id.text_geo_deviant, getString(R.string.unit_metre, geo.deviant))
            setText(R.id.text_in_warn, getString(if (geo.isInWarn) R.string.s_true else R.string.s_false))
            setText(R.id.text_out_warn, getString(if (geo.isOutWarn) R.string.s_true else R.string.s_false))
        }
        // Position i indexes data, the same list the rows were bound from.
        commonAdapter.setOnItemClickListener({ _, _, i ->
            onItemClickListener(data[i])
        }, { _, _, i ->
            onItemLongClickListener(data[i])
        })
        // The wrapper shows the empty view in place of rows while data has no items.
        return EmptyWrapper(commonAdapter).also {
            it.setEmptyView(makeEmptyView())
        }
    }


}
