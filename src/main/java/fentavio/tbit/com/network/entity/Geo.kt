/*
 * Holds one geofence record with its shape stored as a "lon,lat;lon,lat" text in points.
 * parsePoints and updatePoints convert between that text and LngLat values, writing and reading
 * longitude first so that a point list round-trips. The class is Parcelable: writeToParcel and the
 * protected Parcel constructor handle the same ten fields in the same order. CREATOR rebuilds
 * instances through that constructor, while the empty constructor leaves every field at its
 * default.
 */
package fentavio.tbit.com.network.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.norrerix.bleaccount.util.join

/**
 * 电子围栏
 */
class Geo : Parcelable {

    var geoId: Int = 0

    var geoType: Int = 0

    var geoName: String? = null
    var deviant: Int = 0

    /**进围栏是否警告*/
    @SerializedName("inWarn")
    var isInWarn: Boolean = false
    /**离开围栏是否警告*/
    @SerializedName("outWarn")
    var isOutWarn: Boolean = false

    var points: String? = null
    var extAttr: String? = null
    var ownerType: Int = 0
    var ownerId: Int = 0

    fun parsePoints(): List<LngLat> {
        val points = this.points ?: return emptyList()

        return points.split(";")
            .map { it.split(",") }
            .filter { it.size == 2 }
            .map { LngLat(it[0].toDouble(), it[1].toDouble()) }
    }

    fun updatePoints(vararg lngLatss: LngLat) {
        this.points =  join(";", lngLatss.map { "${it.lon},${it.lat}" })
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.geoId)
        dest.writeInt(this.geoType)
        dest.writeString(this.geoName)
        dest.writeInt(this.deviant)
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(if (this.isInWarn) 1.toByte() else 0.toByte())
        dest.writeByte(if (this.isOutWarn) 1.toByte() else 0.toByte())
        dest.writeString(this.points)
        dest.writeString(this.extAttr)
        dest.writeInt(this.ownerType)
        dest.writeInt(this.ownerId)
    }

    constructor() {}

    /**
     * Must read fields in exactly writeToParcel's order, since a single mismatch shifts every
     * later field.
     */
    protected constructor(`in`: Parcel) {
        this.geoId = `in`.readInt()
        this.geoType = `in`.readInt()
        this.geoName = `in`.readString()
        this.deviant = `in`.readInt()
        this.isInWarn = `in`.readByte().toInt() != 0
        this.isOutWarn = `in`.readByte().toInt() != 0
        this.points = `in`.readString()
        this.extAttr = `in`.readString()
        this.ownerType = `in`.readInt()
        this.ownerId = `in`.readInt()
    }

    override fun toString(): String {
        return "Geo(geoId=$geoId, geoType=$geoType, geoName=$geoName, deviant=$deviant, isInWarn=$isInWarn, isOutWarn=$isOutWarn, points=$points, extAttr=$extAttr, ownerType=$ownerType, ownerId=$ownerId)"
    }

    companion object {

        /**
         * geoType codes for point, line and area fences.
         */
        val GEO_TYPE_POINT = 0
        val GEO_TYPE_LINE = 1
        val GEO_TYPE_AREA = 2

        @JvmField
        val CREATOR: Parcelable.Creator<Geo> = object : Parcelable.Creator<Geo> {
            override fun createFromParcel(`in`: Parcel): Geo {
                return Geo(`in`)
            }

            override fun newArray(size: Int): Array<Geo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
