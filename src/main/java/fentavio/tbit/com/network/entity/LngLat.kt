/*
 * Parcelable longitude/latitude pair that defaults to 0.0 and prints itself as JSON.
 */
package fentavio.tbit.com.network.entity

import android.os.Parcel
import android.os.Parcelable

import com.norrerix.bleaccount.util.gson

data class LngLat(val lon: Double = 0.0, val lat: Double = 0.0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Longitude goes in before latitude, and the Parcel constructor reads them back in that
        // order, so both sides must change together.
        dest.writeDouble(lon)
        dest.writeDouble(lat)
    }

    override fun toString(): String {
        // Renders through the shared gson instance instead of the data-class default format.
        return gson.toJson(this)
    }

    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    companion object CREATOR : Parcelable.Creator<LngLat> {
        override fun createFromParcel(parcel: Parcel): LngLat {
            return LngLat(parcel)
        }

        override fun newArray(size: Int): Array<LngLat?> {
            return arrayOfNulls(size)
        }
    }
}
