/*
 * An abstract fragment that hosts a Google map from a child MapFragment, acts as its listener,
 * info window adapter and location source, and keeps named overlays. onActivityCreated finds the
 * child fragment and asks for the map asynchronously; onMapReady stores it and registers this
 * fragment as its handlers. Drawing and camera methods return early while the map is unset.
 * Overlays live in three maps keyed by caller-chosen names: draw replaces an entry, update edits
 * it in place, remove deletes it, and cleanMap empties everything. startLocationUpdates registers
 * a callback whose first result stops updates and is passed to onLocationChanged and to the
 * listener the map handed over through activate.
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
import com.google.android.gms.location.FusedLocationProviderClient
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
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import fentavio.norrerix.com.ui.base.BaseFragment

abstract class BaseMapFragment
    : BaseFragment(),
		GoogleMap.OnMarkerClickListener,
	    GoogleMap.InfoWindowAdapter,
	    GoogleMap.OnMapClickListener,
	    OnMapReadyCallback,
	    GoogleApiClient.ConnectionCallbacks,
	    GoogleApiClient.OnConnectionFailedListener,
	LocationListener,
	LocationSource{

	// Null until onMapReady runs; every draw and camera method checks it first.
	protected var map: GoogleMap? = null
	protected var isMapReady: Boolean = false
	// Assigned in onMapReady, so reading it before the map is ready throws
	// UninitializedPropertyAccessException.
	protected lateinit var uiSettings: UiSettings
	protected var mapView: View? = null
	// Set by the map through activate and cleared by deactivate; the location callback pushes
	// fixes to it so the map can show them.
	private var onLocationChangedListener: LocationSource.OnLocationChangedListener? = null

	// Lazy, so mContext is first read when location updates are started or stopped, not when the
	// fragment is built.
	private val fusedLocationClient: FusedLocationProviderClient by lazy {
		LocationServices.getFusedLocationProviderClient(mContext.applicationContext)
	}
	// UPDATE_INTERVAL and FATEST_INTERVAL are in milliseconds and DISPLACEMENT is in metres, as
	// LocationRequest expects.
	private val UPDATE_INTERVAL = 3000
	private val FATEST_INTERVAL = 5000
	private val DISPLACEMENT = 10
	private val PLAY_SERVICES_RESOLUTION_REQUEST = 1000
	// Built while the object is being initialised, so the interval fields must stay declared above
	// this line; if they came later they would still read 0 here.
	protected val locationRequest: LocationRequest = createLocationRequest()

	@get:IdRes
	abstract val mapResId: Int

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The child map fragment must exist under mapResId by this point; the cast throws if
		// it is missing or of another type.
		val mapFragment = childFragmentManager.findFragmentById(mapResId) as MapFragment
		// Kept so showLatlngs can size the camera bounds to the map view.
		mapView = mapFragment.view
		mapFragment.getMapAsync(this)
	}

	override fun onMarkerClick(marker: Marker): Boolean {
		// Returning false keeps the map's default click handling, which centres the marker and
		// opens its info window.
		return false
	}

	override fun getInfoContents(marker: Marker): View? {
		return null
	}

	// Returning null from both this and getInfoContents makes the map use its default info window.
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
		// Makes the map call activate and deactivate on this fragment for the my-location layer.
		googleMap.setLocationSource(this)
		uiSettings = googleMap.uiSettings
		uiSettings.isMyLocationButtonEnabled = false
		uiSettings.isMapToolbarEnabled = false

	}

	// 收到一次定位后即停止更新
	private var locationCallback: LocationCallback = object : LocationCallback() {
		// Updates are stopped before each location is handed on, so one request yields one batch;
		// every location in that batch still goes to both receivers.
		override fun onLocationResult(locationResult: LocationResult?) {
			locationResult ?: return
			for (location in locationResult.locations) {
				stopLocationUpdates()
				onLocationChanged(location)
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

	// The caller must already hold location permission; without it the fused client throws a
	// SecurityException.
	@SuppressLint("MissingPermission")
	protected fun startLocationUpdates() {
		// A null looper means the callback runs on the calling thread's looper.
		fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
	}

	protected fun stopLocationUpdates() {
		fusedLocationClient.removeLocationUpdates(locationCallback);
	}

	protected fun createLocationRequest(): LocationRequest {
		var request = LocationRequest.create()
		request.setInterval(UPDATE_INTERVAL.toLong())
		request.setFastestInterval(FATEST_INTERVAL.toLong())
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
		request.setSmallestDisplacement(DISPLACEMENT.toFloat())
		return request
	}

	///////////////////////////////////////////////////////////////////////////
	// 功能方法
	///////////////////////////////////////////////////////////////////////////
	private val markers = mutableMapOf<String, List<Marker>>()
	private val circles = mutableMapOf<String, Circle>()
	private val polylines = mutableMapOf<String, List<Polyline>>()

	override fun onConnected(data: Bundle?) {
	}

	override fun onConnectionFailed(connectionResult: ConnectionResult) {
	}

	override fun onConnectionSuspended(cause: Int) {
	}

	override fun onLocationChanged(location: Location) {
	}

	// map.clear also removes overlays that were never tracked here; the maps are emptied so no
	// handles to removed shapes remain.
	protected fun cleanMap() {
		map?.clear()
		markers.clear()
		polylines.clear()
		circles.clear()
	}

	/**
	 * 点线画图
	 */
	protected fun drawLines(name: String, latLngs: List<LatLng>, @DrawableRes startIconId: Int = 0, @DrawableRes endIconId: Int = 0, lineWidth: Float = 10f, lineColor: Int = 0xAAFF0000.toInt()) {
		// With no map the previous entry under this name is left untouched.
		val map = map ?: return
		markers[name]?.forEach { it.remove() }
		polylines[name]?.forEach { it.remove() }
		markers.remove(name)
		polylines.remove(name)

		// An empty list leaves the name removed, so the call then works like removeLines.
		if (latLngs.isEmpty()) return

		val markerList = mutableListOf<Marker>()

		// Both markers are always added, just hidden when the icon id is 0, so updateLines finds
		// exactly two and can show them later. A one-point list puts both markers on that point.
		val startOptions = MarkerOptions()
			.position(latLngs.first())
			.draggable(false)
			.visible(startIconId != 0)
		if (startIconId != 0) {
			startOptions.icon(BitmapDescriptorFactory.fromResource(startIconId))
		}
		val startMarker = map.addMarker(startOptions)
		markerList.add(startMarker)
		val endOptions = MarkerOptions()
			.position(latLngs.last())
			.draggable(false)
			.visible(endIconId != 0)
		if (endIconId != 0) {
			endOptions.icon(BitmapDescriptorFactory.fromResource(endIconId))
		}
		val endMarker = map.addMarker(endOptions)
		markerList.add(endMarker)

		val line = map.addPolyline(
			PolylineOptions()
				.width(lineWidth)
				.color(lineColor)
				.addAll(latLngs)
		)
		polylines[name] = listOf(line)
		markers[name] = markerList
	}

	protected fun updateLines(name: String, latLngs: List<LatLng>? = null, @DrawableRes startIconId: Int? = null, @DrawableRes endIconId: Int? = null, lineWidth: Float? = null, lineColor: Int? = null) {
		// Proceeds only for names made by drawLines, with two markers and one polyline; a
		// drawMarker name has one marker, so the call does nothing.
		val startMarker: Marker = markers[name]?.let { if (it.size == 2) it else null }?.first() ?: return
		val endMarker: Marker = markers[name]?.let { if (it.size == 2) it else null }?.last() ?: return
		val polyline: Polyline = polylines[name]?.let { if (it.size == 1) it else null }?.first() ?: return

		// An empty list cancels the whole update, including width and colour changes.
		if (latLngs != null && latLngs.isEmpty()) return

		lineWidth?.let { polyline.width = it }
		lineColor?.let { polyline.color = it }
		latLngs?.let {
			polyline.points = it
			startMarker.position = it.first()
			endMarker.position = it.last()
		}

		startIconId?.let {
			// An id of 0 hides the marker but keeps its current icon.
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

	protected fun removeLines(name: String) {
		markers[name]?.forEach { it.remove() }
		polylines[name]?.forEach { it.remove() }
		markers.remove(name)
		polylines.remove(name)
	}

	protected fun drawMarker(name: String, latLng: LatLng, rotation: Float, @DrawableRes iconId: Int, draggable: Boolean = false) {
		val map = map ?: return

		// Only markers under this name are removed; a polyline stored under the same name by
		// drawLines stays.
		markers[name]?.forEach { it.remove() }

		val option = MarkerOptions()
			.position(latLng)
			.rotation(rotation)
			.icon(BitmapDescriptorFactory.fromResource(iconId))
			.draggable(draggable)
		val marker = map.addMarker(option)
		markers[name] = listOf(marker)
	}

	protected fun updateMarker(name: String, latLng: LatLng? = null, rotation: Float? = null, @DrawableRes iconId: Int? = null, draggable: Boolean? = null) {
		// For a name drawn by drawLines this is the start marker.
		val marker: Marker = markers[name]?.let { if (it.size > 0) it else null }?.firstOrNull() ?: return
		latLng?.let { marker.position = it }
		rotation?.let { marker.rotation = it }
		iconId?.let { marker.setIcon(BitmapDescriptorFactory.fromResource(it)) }
		draggable?.let { marker.isDraggable = it }
	}

	protected fun getMarker(name: String): Marker? = markers[name]?.firstOrNull()

	protected fun removeMarker(name: String) {
		markers[name]?.forEach { it.remove() }
		markers.remove(name)
	}

	protected fun drawCircle(name: String, center: LatLng, radius: Double, fillColor: Int, strokeColor: Int, strokeWidth: Float) {
		val map = map ?: return
		// Any earlier circle under this name is removed so the new one replaces it.
		circles[name]?.remove()
		val option = CircleOptions()
			.center(center)
			.radius(radius)
			.fillColor(fillColor)
			.strokeColor(strokeColor)
			.strokeWidth(strokeWidth)
		val circle = map.addCircle(option)
		circles[name] = circle
	}

	protected fun updateCircle(name: String, center: LatLng? = null, radius: Double? = null, fillColor: Int? = null, strokeColor: Int? = null, strokeWidth: Float? = null) {
		// Does nothing when no circle exists under this name, even if the map is ready.
		val circle = circles[name] ?: return
		center?.let { circle.center = it }
		radius?.let { circle.radius = it }
		fillColor?.let { circle.fillColor = it }
		strokeColor?.let { circle.strokeColor = it }
		strokeWidth?.let { circle.strokeWidth = it }
	}

	protected fun getCircle(name: String): Circle? = circles[name]

	protected fun removeCircle(name: String) {
		circles[name]?.remove()
		circles.remove(name)
	}

	/**
	 * duration 毫秒 0 表示无动画， null 为系统默认
	 */
	protected fun moveToLatlng(latLng: LatLng, zoom: Float = 16f, duration: Int? = null) {
		val map = map ?: return
		val camera = CameraPosition.Builder()
			.target(latLng)
			.zoom(zoom)
			.build()
		// Example: duration 500 animates over half a second, and 0 jumps at once.
		when {
			duration == null -> map.animateCamera(CameraUpdateFactory.newCameraPosition(camera))
			duration != 0 -> map.animateCamera(CameraUpdateFactory.newCameraPosition(camera), duration, null)
			else -> map.moveCamera(CameraUpdateFactory.newCameraPosition(camera))
		}
	}

	/**
	 * duration 毫秒 0 表示无动画， null 为系统默认
	 */
	protected fun showLatlngs(latLngs: List<LatLng>, duration: Int? = null) {
		map ?: return
		mapView ?: return
		// A single point gives no bounds worth fitting; use moveToLatlng for it.
		if (latLngs.size < 2)
			return
		val builder = LatLngBounds.Builder()
		latLngs.forEach { builder.include(it) }
		val bounds = builder.build()
		// The bounds are fitted into 90% of the view with no padding, e.g. a 1000×800 view gives a
		// 900×720 box, leaving a margin around the points.
		val width = mapView!!.width * 0.9
		val height = mapView!!.height * 0.9
		val update = CameraUpdateFactory.newLatLngBounds(bounds, width.toInt(), height.toInt(), 0)
		when {
			duration == null -> map?.animateCamera(update)
			duration != 0 -> map?.animateCamera(update, duration, null)
			else -> map?.moveCamera(update)
		}
	}

	/**
	 * 调用谷歌导航前往给定经纬度
	 */
	protected fun navigation(latLng: LatLng, @MapUtil.GoogleNavigationTypeValue navigationType: Int) {
		// The map is not needed; only the coordinates and navigation type are passed on.
		MapUtil.navigationByGoogle(latLng.latitude, latLng.longitude, navigationType)
	}
}
