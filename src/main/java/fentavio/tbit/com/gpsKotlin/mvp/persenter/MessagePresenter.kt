/*
 * Loads a user's messages page by page, optionally filtered by read state, and gathers every page
 * into one list that is handed to the view. getMessage picks the page number and resets paging and
 * the gathered list whenever the filter changes. getMessageImpl runs the request and appends what
 * comes back. Message queries sit in their own disposable, so a filter change or unSubscribe can
 * drop them apart from other calls. readMessage sends a mark-as-read request and does nothing with
 * its result.
 */
package fentavio.tbit.com.gpsKotlin.mvp.persenter

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import fentavio.tbit.com.gpsKotlin.mvp.view.IMessageView
import fentavio.tbit.com.network.entity.Message
import fentavio.tbit.com.network.utils.requestNetwork
import fentavio.norrerix.com.ui.base.BasePresenter

class MessagePresenter(view: IMessageView) : BasePresenter<IMessageView>(view) {

    /**
     * This is the last page asked for. It starts at 0, so a first call with a null filter goes to
     * the else branch and lands on page 1.
     */
    private var currentPage = 0
    private var isRead: Boolean? = null
    private val queryCompositeDisposable = CompositeDisposable()
    //每次查询都默认用相同的pageSize，这样只在isRead不同时才清除缓存
    private val pageSize = 10
    private val data = mutableListOf<Message>()

    override fun unSubscribe() {
        super.unSubscribe()
        queryCompositeDisposable.clear()
    }

    /**
     * A changed filter restarts at page 1 with an empty list, for example true then false. A
     * repeated filter asks for the next page, for example 2 and then 3.
     */
    fun getMessage(isRead: Boolean?) {
        if (this.isRead != isRead) {
            this.isRead = isRead
            queryCompositeDisposable.clear()
            data.clear()
            currentPage = 1
        } else {
            currentPage++
        }
        getMessageImpl(currentPage, pageSize, isRead)
    }

    /**
     * A page with fewer than pageSize items, for example 7 of 10, tells the view there is nothing
     * more to load. The view always gets the whole gathered list, not just this page.
     */
    private fun getMessageImpl(currentPage: Int, pageSize: Int, isRead: Boolean?) {
        HttpModule.bikeService.getMessage(currentPage, pageSize, isRead)
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite(queryCompositeDisposable)
                .doOnDispose { view.onShowToast("") }
                .subscribeBy(
                        onError = {
                            // The failed page is asked for again by the next load.
                            this.currentPage--
                            view.onShowToast(TbitNetworkException.resolveNormalNetworkThrowable(it))
                        },
                        onNext = {
                            data.addAll(it.data)
                            view.onGetMessageSuccess(data, it.data.size < pageSize)
                        }
                )
    }

    fun readMessage() {
        HttpModule.bikeService.notifyReadMessage()
                .requestNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite()
                .subscribeBy(onError = {})
    }
}
