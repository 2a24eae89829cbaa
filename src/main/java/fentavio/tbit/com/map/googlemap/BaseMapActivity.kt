/*
 * Base for screens with a Google map fragment. onCreate finds the fragment by mapResId and
 * requests the map, and onMapReady stores it and registers this activity for marker clicks, map
 * clicks, info windows and as the location source. The drawing helpers record what they add in two
 * name-keyed maps, markers and polylines, so a later call with the same name can update or remove
 * it. startLocationUpdates asks the fused provider for fixes; the first result stops the updates
 * and goes both to onLocationChanged and to the map's my-location layer. Helpers that draw or move
 * the camera return at once while map is null.
 */
package fentavio.tbit.com.map.googlemap

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.view.View

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import fentavio.norrerix.com.ui.base.BaseActivity

/**
 * Activity twin of [BaseMapFragment]. Its drawing helpers are public, because the screens'
 * delegates call them on the activity.
 */
abstract class BaseMapActivity
    : BaseActivity(),
		GoogleMap.OnMarkerClickListener,
	    GoogleMap.InfoWindowAdapter,
	    GoogleMap.OnMapClickListener,
	    OnMapReadyCallback,
	    GoogleApiClient.ConnectionCallbacks,
	    GoogleApiClient.OnConnectionFailedListener,
	LocationListener,
	LocationSource{

	// Null until onMapReady runs.
	var map: GoogleMap? = null
	protected var mapView: View? = null
	private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null

	// Created on first use from the application context.
	private val fusedLocationClient by lazy {
		LocationServices.getFusedLocationProviderClient(applicationContext)
	}
	// High-accuracy request from which fixes closer than 10 metres to the previous one are not
	// delivered. startLocationUpdates uses this request.
	protected val locationRequest: LocationRequest = LocationRequest.create()
		.setInterval(3000)
		.setFastestInterval(5000)
		.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
		.setSmallestDisplacement(10f)

	@get:IdRes
	abstract val mapResId: Int

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// init, called by the base, has set the content view holding the map fragment.
		val mapFragment = fragmentManager.findFragmentById(mapResId) as MapFragment
		// Kept for showLatlngs, which sizes the camera bounds from this view.
		mapView = mapFragment.view
		// The map arrives later in onMapReady; until then map stays null.
		mapFragment.getMapAsync(this)
	}

	override fun onMarkerClick(marker: Marker): Boolean {
		return false
	}

	override fun getInfoContents(marker: Marker): View? {
		return null
	}

	override fun getInfoWindow(marker: Marker): View? {
		return null
	}

	override fun onMapClick(latLng: LatLng) {
	}

	override fun onMapReady(googleMap: GoogleMap) {
		map = googleMap
		googleMap.setInfoWindowAdapter(this)
		googleMap.setOnMapClickListener(this)
		googleMap.setOnMarkerClickListener(this)
		// The my-location layer takes its positions from this activity through activate and
		// deactivate, not from the map's own provider.
		googleMap.setLocationSource(this)
		googleMap.uiSettings.isMyLocationButtonEnabled = false
		googleMap.uiSettings.isMapToolbarEnabled = false
	}

	// 收到一次定位后即停止更新
	private val locationCallback = object : LocationCallback() {
		override fun onLocationResult(locationResult: LocationResult?) {
			locationResult ?: return
			for (location in locationResult.locations) {
				// Updates are removed before the first location is handed on, so one request
				// yields one batch. Every location in that batch is still delivered.
				stopLocationUpdates()
				onLocationChanged(location)
				// Set by activate and cleared by deactivate, so the layer is fed only while the
				// map has it active.
				onLocationChangedListener?.onLocationChanged(location)
			}
		}
	}

	override fun deactivate() {
		onLocationChangedListener = null
	}

	override fun activate(listener: LocationSource.OnLocationChangedListener?) {
		onLocationChangedListener = listener
	}

	// The caller must already hold location permission. The lint check is suppressed here, not
	// performed.
	@SuppressLint("MissingPermission")
	fun startLocationUpdates() {
		// With a null Looper, the callback runs on the calling thread's looper, so this has to be
		// called from a thread that has one, such as the main thread.
		fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
	}

	fun stopLocationUpdates() {
		fusedLocationClient.removeLocationUpdates(locationCallback)
	}

	/**
	 * 显示/隐藏我的位置图层，位置由本类作为 LocationSource 提供
	 */
	@SuppressLint("MissingPermission")
	fun showMyLocation(show: Boolean) {
		// Turning the layer on makes the map call activate, after which the fixes delivered by
		// locationCallback appear on it.
		map?.isMyLocationEnabled = show
	}

	///////////////////////////////////////////////////////////////////////////
	// 功能方法
	///////////////////////////////////////////////////////////////////////////
	private val markers = mutableMapOf<String, List<Marker>>()
	// Each name from drawLines holds one polyline here and its start and end markers under the
	// same name in markers. Each name from drawMarker holds one marker.
	private val polylines = mutableMapOf<String, List<Polyline>>()

	override fun onConnected(data: Bundle?) {
	}

	override fun onConnectionFailed(connectionResult: ConnectionResult) {
	}

	override fun onConnectionSuspended(cause: Int) {
	}

	override fun onLocationChanged(location: Location) {
	}

	// Removes every marker and polyline from the map, including ones not added by these helpers,
	// and forgets all names.
	fun cleanMap() {
		map?.clear()
		markers.clear()
		polylines.clear()
	}

	/**
	 * 点线画图
	 */
	fun drawLines(name: String, latLngs: List<LatLng>, @DrawableRes startIconId: Int = 0, @DrawableRes endIconId: Int = 0, lineWidth: Float = 10f, lineColor: Int = 0xAAFF0000.toInt()) {
		val map = map ?: return
		// Any earlier line and markers under name are removed first, so passing an empty list just
		// clears them.
		removeLines(name)
		if (latLngs.isEmpty()) return

		val startOptions = MarkerOptions()
			.position(latLngs.first())
			.draggable(false)
			.visible(startIconId != 0)
		// The marker is added even when hidden, so each line drawn here holds exactly two markers
		// for updateLines.
		if (startIconId != 0) {
			startOptions.icon(BitmapDescriptorFactory.fromResource(startIconId))
		}
		val endOptions = MarkerOptions()
			.position(latLngs.last())
			.draggable(false)
			.visible(endIconId != 0)
		if (endIconId != 0) {
			endOptions.icon(BitmapDescriptorFactory.fromResource(endIconId))
		}
		// Start marker first and end marker last; updateLines depends on this order.
		markers[name] = listOf(map.addMarker(startOptions), map.addMarker(endOptions))

		polylines[name] = listOf(map.addPolyline(
			PolylineOptions()
				.width(lineWidth)
				.color(lineColor)
				.addAll(latLngs)
		))
	}

	fun updateLines(name: String, latLngs: List<LatLng>? = null, @DrawableRes startIconId: Int? = null, @DrawableRes endIconId: Int? = null, lineWidth: Float? = null, lineColor: Int? = null) {
		// Only names drawn by drawLines, with two markers and one polyline, are updated. Any other
		// name returns without changing anything.
		val startMarker: Marker = markers[name]?.let { if (it.size == 2) it else null }?.first() ?: return
		val endMarker: Marker = markers[name]?.let { if (it.size == 2) it else null }?.last() ?: return
		val polyline: Polyline = polylines[name]?.let { if (it.size == 1) it else null }?.first() ?: return

		// An empty point list cancels the whole update, including width, colour and icons.
		if (latLngs != null && latLngs.isEmpty()) return

		lineWidth?.let { polyline.width = it }
		lineColor?.let { polyline.color = it }
		latLngs?.let {
			polyline.points = it
			startMarker.position = it.first()
			endMarker.position = it.last()
		}

		startIconId?.let {
			// An id of 0 hides the marker and keeps its old icon. A non-zero id shows the marker
			// with the new icon.
			startMarker.isVisible = startIconId != 0
			if (startIconId != 0)
				startMarker.setIcon(BitmapDescriptorFactory.fromResource(startIconId))
		}
		endIconId?.let {
			endMarker.isVisible = endIconId != 0
			if (endIconId != 0)
				endMarker.setIcon(BitmapDescriptorFactory.fromResource(endIconId))
		}
	}

	fun removeLines(name: String) {
		markers[name]?.forEach { it.remove() }
		polylines[name]?.forEach { it.remove() }
		markers.remove(name)
		polylines.remove(name)
	}

	/**
	 * direction 为车头方向（度）；showAsTop 的标记压在其它标记之上
	 */
	fun drawMarker(name: String, latLng: LatLng, direction: Int = 0, @DrawableRes dstImageId: Int, draggable: Boolean = false, showAsTop: Boolean = false) {
		drawMarker(name, latLng, direction.toFloat(), dstImageId, draggable, showAsTop)
	}

	fun drawMarker(name: String, latLng: LatLng, rotation: Float, @DrawableRes iconId: Int, draggable: Boolean = false, showAsTop: Boolean = false) {
		val map = map ?: return
		// Only markers under name are removed. A polyline stored under the same name by drawLines
		// stays on the map and in polylines.
		markers[name]?.forEach { it.remove() }

		val option = MarkerOptions()
			.position(latLng)
			.rotation(rotation)
			.icon(BitmapDescriptorFactory.fromResource(iconId))
			.draggable(draggable)
			.zIndex(if (showAsTop) TOP_Z_INDEX else 0f)
		markers[name] = listOf(map.addMarker(option))
	}

	fun updateMarker(name: String, latLng: LatLng? = null, rotation: Float? = null, @DrawableRes iconId: Int? = null, draggable: Boolean? = null, showAsTop: Boolean? = null) {
		// Acts on the first marker under name, which for a name from drawLines is its start
		// marker. Unknown names are ignored.
		val marker: Marker = markers[name]?.firstOrNull() ?: return
		latLng?.let { marker.position = it }
		rotation?.let { marker.rotation = it }
		iconId?.let { marker.setIcon(BitmapDescriptorFactory.fromResource(it)) }
		draggable?.let { marker.isDraggable = it }
		showAsTop?.let { marker.zIndex = if (it) TOP_Z_INDEX else 0f }
	}

	fun getMarker(name: String): Marker? = markers[name]?.firstOrNull()

	fun removeMarker(name: String) {
		markers[name]?.forEach { it.remove() }
		markers.remove(name)
	}

	/**
	 * duration 毫秒 0 表示无动画， null 为系统默认；zoom 为 null 时保持当前缩放
	 */
	fun moveToLatlng(latLng: LatLng, zoom: Float? = 16f, duration: Int? = null) {
		val map = map ?: return
		val camera = CameraPosition.Builder()
			.target(latLng)
			.zoom(zoom ?: map.cameraPosition.zoom)
			.build()
		// For example, moveToLatlng(p, null, 0) keeps the current zoom and jumps straight to p,
		// while moveToLatlng(p) animates to zoom 16 over the map's default duration.
		when {
			duration == null -> map.animateCamera(CameraUpdateFactory.newCameraPosition(camera))
			duration != 0 -> map.animateCamera(CameraUpdateFactory.newCameraPosition(camera), duration, null)
			else -> map.moveCamera(CameraUpdateFactory.newCameraPosition(camera))
		}
	}

	/**
	 * 显示所有点；只有一个点时以 zoom 缩放移到该点
	 */
	fun showLatlngs(latLngs: List<LatLng>, zoom: Float) {
		val map = map ?: return
		// Returns while the fragment's view is unknown, because the bounds box is sized from it.
		val mapView = mapView ?: return
		// An empty list leaves the camera alone; a single point is shown by moving to it at the
		// given zoom.
		if (latLngs.size < 2) {
			latLngs.firstOrNull()?.let { moveToLatlng(it, zoom) }
			return
		}
		val builder = LatLngBounds.Builder()
		latLngs.forEach { builder.include(it) }
		// The bounds are fitted into 90% of the map view, as in BaseMapFragment.
		val width = mapView.width * 0.9
		val height = mapView.height * 0.9
		// Giving an explicit size lets this work before map layout is done. Padding is 0 because
		// the 90% box already leaves a margin.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width.toInt(), height.toInt(), 0))
	}

	/**
	 * 调用谷歌导航前往给定经纬度
	 */
	fun navigation(latLng: LatLng, @MapUtil.GoogleNavigationTypeValue navigationType: Int) {
		// Hands off to Google Maps navigation without touching map, so this also works before
		// onMapReady.
		MapUtil.navigationByGoogle(latLng.latitude, latLng.longitude, navigationType)
	}

	companion object {
		private const val TOP_Z_INDEX = 1f
	}
}
