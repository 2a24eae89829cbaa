/*
 * Gives presenters one shared CompositeDisposable that collects the subscriptions of any
 * Observable passed through addToComposite, so unSubscribe can clear them all at once. Each
 * wrapped Observable adds its disposable to the composite when subscribed and removes it again on
 * error or completion, so finished streams do not pile up. Subclasses supply the view and can hook
 * into onStart and unSubscribe.
 */
package fentavio.norrerix.com.ui.base

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<out T : IBaseView>(protected val view: T) {
    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * onStart runs from the base constructor, so an override runs before the subclass's own
     * properties are initialized.
     */
    init {
        onStart()
    }

    protected fun <E> Observable<E>.addToComposite(disposable: CompositeDisposable = compositeDisposable): Observable<E> {
        return compose(applyCompositeDisposable(disposable))
    }

    protected fun <E> addToComposite(observable: Observable<E>) = observable.addToComposite()

    /**
     * Registers the subscription with another presenter's composite, so that presenter's
     * unSubscribe clears it.
     */
    protected fun <E> Observable<E>.addToComposite(presenter: BasePresenter<*>) = addToComposite(presenter.compositeDisposable)

    open fun unSubscribe() {
        compositeDisposable.clear()
    }

    private fun <T> applyCompositeDisposable(compositeDisposable: CompositeDisposable): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T,T> {
            private lateinit var mDisposable: Disposable
            override fun apply(upstream: Observable<T>): ObservableSource<T> {
                return upstream.doOnSubscribe { disposable ->
                    mDisposable = disposable
                    compositeDisposable.add(disposable)
                }.doOnError { compositeDisposable.delete(mDisposable) }.doOnComplete { compositeDisposable.delete(mDisposable) }
            }
        }
    }

    open fun onStart () {}
}
