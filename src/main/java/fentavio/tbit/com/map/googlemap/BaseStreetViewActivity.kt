/*
 * Base for street-view screens. After BaseActivity.onCreate has run init, onCreate looks up the
 * StreetViewPanoramaFragment by the id from getStreetViewResId and requests the panorama, which is
 * delivered to onStreetViewPanoramaReady.
 */
package fentavio.tbit.com.map.googlemap

import android.os.Bundle
import android.support.annotation.IdRes

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaFragment

import fentavio.norrerix.com.ui.base.BaseActivity

/**
 * 街景页面基类：init 设置的布局里须有 getStreetViewResId() 指定的 StreetViewPanoramaFragment
 */
abstract class BaseStreetViewActivity : BaseActivity(), OnStreetViewPanoramaReadyCallback {

	@IdRes
	abstract fun getStreetViewResId(): Int

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The cast throws if the framework fragment manager has no fragment at that id or it is
		// another type.
		val fragment = fragmentManager.findFragmentById(getStreetViewResId()) as StreetViewPanoramaFragment
		fragment.getStreetViewPanoramaAsync(this)
	}

	/**
	 * Empty by default; subclasses override it to set up the panorama.
	 */
	override fun onStreetViewPanoramaReady(panorama: StreetViewPanorama) {
	}
}
