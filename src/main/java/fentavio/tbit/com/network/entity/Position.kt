/*
 * Holds one vehicle position as Gson reads it from the server, and lets it pass between Android
 * components as a Parcelable. Its fields are filled either by Gson, through the @SerializedName
 * keys, or by the Parcel constructor, which reads the values back in the order writeToParcel wrote
 * them. lng and lat are aliases over lo and la, so either name reads and changes the same stored
 * value.
 */
package fentavio.tbit.com.network.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 车辆位置。gpstime 形如 "yyyy-MM-dd HH:mm:ss"；scode、acode 以 ":" 分隔；strGGPV 前两位是 GPS、GSM 信号等级，
 * 可带 ":BATV=a,b,c,d"
 */
class Position() : Parcelable {

    @SerializedName("carId")
    var carId: Int = 0
    /** 经度 */
    @SerializedName("lo")
    var lo: Double = 0.0
    /** 纬度 */
    @SerializedName("la")
    var la: Double = 0.0
    @SerializedName("speed")
    var speed: Int = 0
    @SerializedName("direction")
    var direction: Int = 0
    @SerializedName("gpstime")
    var gpstime: String? = null
    @SerializedName("scode")
    var scode: String? = null
    @SerializedName("acode")
    var acode: String? = null
    /**
     * Declared non-null with "" as the default; the Parcel constructor turns a null string read
     * back into "" to match.
     */
    @SerializedName("strGGPV")
    var strGGPV: String = ""
    @SerializedName("isOnline")
    var isOnline: Boolean = false
    /** 停留时长，秒 */
    @SerializedName("stopTime")
    var stopTime: Int? = null
    @SerializedName("mileage")
    var mileage: Int = 0
    @SerializedName("pointed")
    var pointed: Int = 0
    @SerializedName("addressDesc")
    var addressDesc: String? = null

    /** The map's names for lo and la. */
    var lng: Double
        get() = lo
        set(value) { lo = value }
    var lat: Double
        get() = la
        set(value) { la = value }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(carId)
        dest.writeDouble(lo)
        dest.writeDouble(la)
        dest.writeInt(speed)
        dest.writeInt(direction)
        dest.writeString(gpstime)
        dest.writeString(scode)
        dest.writeString(acode)
        dest.writeString(strGGPV)
        // The boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(if (isOnline) 1.toByte() else 0.toByte())
        // writeValue is used because stopTime may be null; it writes a type tag first, so
        // readValue can return either null or the Int.
        dest.writeValue(stopTime)
        dest.writeInt(mileage)
        dest.writeInt(pointed)
        dest.writeString(addressDesc)
    }

    constructor(parcel: Parcel) : this() {
        carId = parcel.readInt()
        lo = parcel.readDouble()
        la = parcel.readDouble()
        speed = parcel.readInt()
        direction = parcel.readInt()
        gpstime = parcel.readString()
        scode = parcel.readString()
        acode = parcel.readString()
        strGGPV = parcel.readString() ?: ""
        isOnline = parcel.readByte().toInt() != 0
        // readValue returns null when null was written, hence the cast to Int? rather than Int.
        stopTime = parcel.readValue(Int::class.java.classLoader) as Int?
        mileage = parcel.readInt()
        pointed = parcel.readInt()
        addressDesc = parcel.readString()
    }

    /**
     * Android looks up CREATOR to rebuild Positions from a Parcel; newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Position> {
        override fun createFromParcel(parcel: Parcel): Position {
            return Position(parcel)
        }

        override fun newArray(size: Int): Array<Position?> {
            return arrayOfNulls(size)
        }
    }
}
