/*
 * Carries cars and optional teams read by Gson and passes them between Android components as a
 * Parcelable. toTeams groups the cars under each team by matching teamID and sets that list on the
 * team objects. The parcel constructor must read cars before teams, the order writeToParcel writes
 * them.
 */
package fentavio.tbit.com.network.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 团队与车辆的关系对象。
 */
class TeamCarData(
    @SerializedName("cars") private val cars: List<Car>,
    @SerializedName("teams") private val teams: List<Team>?
) :
    Parcelable {

    fun toCars() = cars
    /**
     * Each call replaces every team's cars with a fresh list, so a team with no matching car gets
     * an empty list and a car whose teamID matches no team is left out.
     */
    fun toTeams(): List<Team> {
        teams?.let {
            it.forEach {
                val teamID = it.teamID
                val collection = mutableListOf<Car>()
                cars.forEach {
                    if (it.teamID == teamID)
                        collection.add(it)
                }
                it.cars = collection
            }
        }
        // Null teams yield an empty list.
        return teams ?: listOf()
    }


    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Car.CREATOR)!!,
        parcel.createTypedArrayList(Team.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(cars)
        parcel.writeTypedList(teams)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamCarData> {
        override fun createFromParcel(parcel: Parcel): TeamCarData {
            return TeamCarData(parcel)
        }

        override fun newArray(size: Int): Array<TeamCarData?> {
            return arrayOfNulls(size)
        }
    }
}
