package fentavio.norrerix.com.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import fentavio.norrerix.com.ui.utils.PermissionUtil
import fentavio.tbit.com.core.utils.SimpleToast
import me.dorvilia.easypermission.EasyPermissionHelper
import me.dorvilia.easypermission.callback.DeniedCallback
import me.dorvilia.easypermission.callback.GrantCallback

/**
 * Subclasses set their content view in init; the base binds the @OnClick handlers afterwards and
 * releases the presenter, the bindings and the progress dialog in onDestroy.
 */
abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Subclasses override this to have their presenter unsubscribed in onDestroy; null skips that
     * step.
     */
    protected open val presenter: BasePresenter<*>? = null

    private var unbinder: Unbinder? = null
    private var progressDialog: ProgressDialog? = null
    private val simpleToast by lazy { SimpleToast(this) }
    /**
     * Built with the activity at construction; the activity forwards its onResume,
     * permission-result and onDestroy calls to it below.
     */
    private val permissionHelper = EasyPermissionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // init may finish() before setting any content view, so there is nothing to bind then
        if (!isFinishing) {
            unbinder = ButterKnife.bind(this)
        }
    }

    protected abstract fun init(savedInstanceState: Bundle?)

    override fun onResume() {
        super.onResume()
        // Permission results are delivered here, after the system dialog has closed
        permissionHelper.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Unsubscribing may call back into the view (and hideProgress), so it runs first
        presenter?.unSubscribe()
        hideProgress()
        unbinder?.unbind()
        permissionHelper.onDestroy()
        super.onDestroy()
    }

    /**
     * One dialog is reused; calling again while it shows only updates cancelable and the message.
     */
    fun showProgress(cancelable: Boolean, title: String? = null) {
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.setCancelable(cancelable)
        dialog.setMessage(title)
        if (!dialog.isShowing) dialog.show()
    }

    fun hideProgress() {
        // Dismisses only a showing dialog, so repeated calls and the one in onDestroy do nothing
        // extra.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showToast(msg: String) {
        simpleToast.showToast(msg)
    }

    fun showLongToast(msg: String) {
        simpleToast.showLongToast(msg)
    }

    fun showDialog(dialog: DialogFragment) {
        // The tag is the class's simple name, so two dialogs of one class share a tag.
        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    /**
     * onDenied receives both the denied and the granted permissions of this request.
     */
    fun checkPermissions(onGranted: () -> Unit, onDenied: (deniedList: List<String>, grantedList: List<String>) -> Unit, vararg permissions: String) {
        permissionHelper.checkPermissions(GrantCallback(onGranted), DeniedCallback(onDenied), *permissions)
    }

    fun showDefaultPermissionDeniedDialog(deniedPermissions: List<String>) {
        showDialog(PermissionUtil.createPermissionDeniedDialog(this, deniedPermissions))
    }
}
