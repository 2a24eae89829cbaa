/*
 * Singleton session state: the account's car, the current car and the current crowd id. Setters
 * notify registered listeners only on real changes. The whole state is written as JSON into an
 * Activity's saved-instance Bundle and read back when the Activity is created.
 */
package fentavio.tbit.com.gpsKotlin.entity

import android.app.Activity
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.norrerix.bleaccount.util.gson
import fentavio.tbit.com.network.entity.Car

/*
  全局对象使用单例模式在内存
  存储
*/
object Glob{
    val carMaps = mutableMapOf<Int,String>()

    var accountCar = Car()

    /**
     * Starts from the default Car. Equal values are ignored, and listeners fire only when carId
     * changes: setting car 5 with a new alias replaces the value silently.
     */
    var curCarInfo = CarInfo(accountCar.carID,accountCar.carNO,accountCar.machineNO)
        set(value) {
            if (field != value){
                val oldCarId = field.carId
                field = value
                if (oldCarId != value.carId){
                    onCurCarIdNoChangeListeners.forEach { it.invoke() }
                }
            }
        }


    /**
     * Removal matches by equality, so pass the same lambda instance that was registered.
     */
    private val onCurCarIdNoChangeListeners = mutableListOf<()-> Unit>()

    fun registerCurCarIdNoChangeListener(listener:()->Unit){
        onCurCarIdNoChangeListeners.add(listener)
    }

    fun unregisterCurCarIdNoChangeListener(listener:()->Unit){
        onCurCarIdNoChangeListeners.remove(listener)
    }

    var curCrowdId:Int? = null
        set(value) {
            // Any change fires the listeners, including a change to or from null.
            if (field != value){
                field = value
                onCurCrowdIdChangeListeners.forEach { it.invoke() }
            }
        }

    private val onCurCrowdIdChangeListeners = mutableListOf<()-> Unit>()

    fun registerCurCrowdIdChangeListener(listener:()->Unit){
        onCurCrowdIdChangeListeners.add(listener)
    }

    fun unregisterCurCrowdIdChangeListener(listener:()->Unit){
        onCurCrowdIdChangeListeners.remove(listener)
    }

    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        savedInstanceState?.getString(EXTRA_GLOB)?.let {
            // setGlob goes through the setters, so a restore fires listeners wherever the ids
            // differ.
            val info = gson.fromJson<SaveInfo>(it,object : TypeToken<SaveInfo>(){}.type)
            info?.let {
                setGlob(it)
            }
        }
    }

    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        outState.putString(EXTRA_GLOB,gson.toJson(toSaveInfo()))
    }


    private data class SaveInfo(
            var accountCar: Car,
            var curCarInfo: CarInfo,
            var curCrowdId:Int?
    )

    private var EXTRA_GLOB = "extra_glob"

    private fun toSaveInfo():SaveInfo{
        return SaveInfo(
                accountCar,
                curCarInfo,
                curCrowdId
        )
    }

    private fun setGlob(saveInfo: SaveInfo){
        accountCar = saveInfo.accountCar
        curCarInfo = saveInfo.curCarInfo
        curCrowdId = saveInfo.curCrowdId
    }

}
