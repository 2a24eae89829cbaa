/*
 * Base activity giving screens with a top toolbar two helpers: opening MainActivity and logging
 * out, which sends a logout request on the IO scheduler and opens the login screen without waiting
 * for the reply.
 */
package fentavio.tbit.com.gpsKotlin.base

import com.norrerix.networkframework.network.HttpModule
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import fentavio.tbit.com.gpsKotlin.activity.LoginActivity
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.norrerix.com.ui.base.BaseActivity

/**
 *
 * 包含头部Toolbar的Activity
 *
 */
abstract class BaseBarActivity:BaseActivity(){

    protected fun toHome(){
        startActivity<MainActivity>()
    }

    protected fun logout(){
        // The result is not observed, so a failing request is neither reported nor retried.
        HttpModule.bikeService.logout().subscribeOn(Schedulers.io()).subscribe()
        LoginActivity.start(this)
    }

}
