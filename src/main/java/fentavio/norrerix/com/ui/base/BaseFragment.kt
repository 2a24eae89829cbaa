/*
 * Base for fragments built on the framework android.app.Fragment. onCreateView inflates layoutId
 * and binds it, and onDestroyView dismisses the progress dialog and unbinds. The context captured
 * in onAttach backs both the lazily built toast helper and the single progress dialog, which is
 * reused across calls, so neither can be used before the fragment is attached.
 */
package fentavio.norrerix.com.ui.base

import android.app.Activity
import android.app.Fragment
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import fentavio.tbit.com.core.utils.SimpleToast

/**
 * Inflates layoutId and binds its @OnClick handlers; the bindings are released with the view.
 */
abstract class BaseFragment : Fragment() {

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Set in onAttach. Because it is lateinit, reading it before then throws.
     */
    protected lateinit var mContext: Context

    private var unbinder: Unbinder? = null
    private var progressDialog: ProgressDialog? = null
    private val simpleToast by lazy { SimpleToast(mContext) }

    // The Activity form is the one called on every API level the app runs on
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        // Binding needs the inflated root view. The Unbinder is kept so onDestroyView can release
        // it.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the bindings are released, so it does not outlive the
        // view.
        hideProgress()
        unbinder?.unbind()
        super.onDestroyView()
    }

    fun showProgress(cancelOnTouch: Boolean, hint: String? = null) {
        val dialog = progressDialog ?: ProgressDialog(mContext).also { progressDialog = it }
        // Unlike BaseActivity.showProgress, this only controls touches outside the dialog.
        // Back-key cancelling keeps the dialog's own default.
        dialog.setCanceledOnTouchOutside(cancelOnTouch)
        dialog.setMessage(hint)
        if (!dialog.isShowing) dialog.show()
    }

    fun hideProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showToast(msg: String) {
        simpleToast.showToast(msg)
    }
}
