/*
 * Callback for a request: completion, success with data, or failure message.
 */
package com.norrerix.networkframework.network

interface IRequestCallback<T> {

    fun requestComplete()
    fun requestSuccess(data:T)
    fun requestFail(err:String)

}
