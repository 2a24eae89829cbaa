/*
 * Application base that stores itself in a static field when created; subclasses may override
 * toLogin.
 */
package fentavio.tbit.com.core.base

import android.app.Application

open class BaseApplication : Application() {
    companion object {
        lateinit var context: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Reading context before this runs throws.
        context = this
    }


    open fun toLogin() {

    }
}
