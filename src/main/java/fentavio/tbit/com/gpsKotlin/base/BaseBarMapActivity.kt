/*
 * Base activity for screens with a bottom map, built on BaseMapActivity, with the same home and
 * logout helpers as BaseBarActivity.
 */
package fentavio.tbit.com.gpsKotlin.base

import com.norrerix.networkframework.network.HttpModule
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.map.googlemap.BaseMapActivity

/**
 *
 * 包含底部地图的Activity
 *
 */
abstract class BaseBarMapActivity:BaseMapActivity(){

    protected fun toHome(){
        startActivity<MainActivity>()
    }

    protected fun logout(){
        // Fire-and-forget: LoginActivity starts at once, without waiting for this request.
        HttpModule.bikeService.logout().subscribeOn(Schedulers.io()).subscribe()
        LoginActivity.start(this)
    }

}
