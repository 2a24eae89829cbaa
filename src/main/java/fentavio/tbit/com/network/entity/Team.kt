/*
 * A vehicle team as Gson reads it, made Parcelable so it can pass between components. Only teamID
 * crosses a Parcel. cars is @Transient, so Gson skips it, and a Team rebuilt from a Parcel starts
 * with an empty list until cars is set again.
 */
package fentavio.tbit.com.network.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 车队。cars is not sent by the server; TeamCarData.toTeams fills it.
 */
class Team() : Parcelable {

    @SerializedName("teamId")
    var teamID: Int = 0

    @Transient
    var cars: List<Car> = emptyList()

    constructor(parcel: Parcel) : this() {
        teamID = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(teamID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel): Team {
            return Team(parcel)
        }

        override fun newArray(size: Int): Array<Team?> {
            return arrayOfNulls(size)
        }
    }
}
