/*
 * Opens a Google Street View panorama at a LatLng that start passes in as an intent extra.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.content.Context
import android.os.Bundle
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewSource
import org.jetbrains.anko.startActivity
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.map.googlemap.BaseStreetViewActivity

class StreetViewActivity : BaseStreetViewActivity() {

    companion object {
        val EXTRA_LATLNG = "extra_latlng"

        fun start(context: Context, latLng: LatLng) {
            context.startActivity<StreetViewActivity>(EXTRA_LATLNG to latLng)
        }
    }

    private val streetViewResId = R.id.streetviewpanorama

    override fun getStreetViewResId(): Int = streetViewResId

    /**
     * Lazy, so the extra is read only when the panorama is ready, by which time the intent is
     * available.
     */
    val latLng by lazy { intent.getParcelableExtra<LatLng>(EXTRA_LATLNG) }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_street_view)
    }

    override fun onStreetViewPanoramaReady(panorama: StreetViewPanorama) {
        super.onStreetViewPanoramaReady(panorama)
        // OUTDOOR limits the lookup to outdoor imagery near the given point.
        panorama.setPosition(latLng, StreetViewSource.OUTDOOR)
    }
}
