/*
 * Runs the login screen: it checks typed or scanned credentials and passes them to LoginPresenter,
 * which answers through the ILoginView callbacks. Control goes from login to getUserData on
 * success, and the first car in the returned team data is stored in Glob before MainActivity
 * opens. Saved accounts arrive through onSavedLoginInfoPrepared, which fills the fields and keeps
 * loginInfo for the account picker. A scan returns a machine number through onActivityResult, and
 * that number goes into the normal login path.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.entity.LoginInfo
import fentavio.tbit.com.gpsKotlin.mvp.persenter.LoginPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.ILoginView
import fentavio.tbit.com.gpsKotlin.utils.createCommonAdapter
import fentavio.tbit.com.gpsKotlin.utils.setOnItemClickListener
import fentavio.tbit.com.network.entity.Crowd
import fentavio.tbit.com.network.entity.TeamCarData
import fentavio.norrerix.com.ui.base.BaseActivity

class LoginActivity : BaseActivity(), ILoginView {

    /**
     * Set only in onSavedLoginInfoPrepared. showAccountSelectDialog reads it, so the picker needs
     * that callback to have arrived first.
     */
    lateinit var loginInfo: LoginInfo
    /**
     * Request code that onActivityResult matches to recognise results coming back from
     * ScanActivity.
     */
    val SCAN_REQUEST = 1
    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP reuses an existing instance, so returning here goes through
         * onNewIntent rather than init. NEW_TASK is added only for non-Activity contexts, which
         * cannot start an activity without it.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override val presenter = LoginPresenter(this)

    override fun init(savedInstanceState: Bundle?) {

        // Relaunched from the launcher while the task already exists: return to the existing task
        if (!isTaskRoot
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == intent.getAction()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login)
        // Asks the presenter for stored accounts; the result comes back through
        // onSavedLoginInfoPrepared.
        presenter.prepareLoginInfo()
        // The granted callback is empty. Denying any of these permissions shows the default denied
        // dialog.
        checkPermissions({

        }, { deniedList, _ ->
            showDefaultPermissionDeniedDialog(deniedList)
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads saved login info when an existing instance is brought back, for example after
        // start() clears the activities above it.
        presenter.prepareLoginInfo()
    }

    @OnClick(R.id.b_login)
    fun onLoginClick() {
        // An empty string becomes null. Name is checked before password, so only the first missing
        // field is reported.
        val name: String? = ed_name.text.toString().takeIf { it.isNotEmpty() }
        if (name != null) {
            val password: String? = ed_password.text.toString().takeIf { it.isNotEmpty() }
            if (password != null) {
                val remeber = cb_rember_password.isChecked
                showProgress(false, getString(R.string.logging))
                // The progress shown here stays up through getUserData and is hidden by whichever
                // failure or data callback ends the flow.
                presenter.login(name, password, remeber)
            } else {
                showToast(getString(R.string.password_nonnull))
            }
        } else {
            showToast(getString(R.string.account_nonnull))
        }
    }

    @OnClick(R.id.ly_rember_password)
    fun onRemberPasswordClick() {
        cb_rember_password.isChecked = !cb_rember_password.isChecked
    }

    @OnClick(R.id.b_scan)
    internal fun onScanClick() {
        // Camera permission must be granted before ScanActivity is launched.
        checkPermissions({
            startActivityForResult<ScanActivity>(SCAN_REQUEST)
        }, { deniedList, _ ->
            showDefaultPermissionDeniedDialog(deniedList)
        }, Manifest.permission.CAMERA)
    }

    @OnClick(R.id.b_account_select)
    internal fun onAccountSelectClick() {
        showAccountSelectDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans, other request codes and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_REQUEST && data != null) {
            val machinenNo = data.getStringExtra(ScanActivity.BUNDLE_MACHINENO)
            if (machinenNo != null) {
                // A scanned device logs in with its machine number and the default password
                ed_name.setText(machinenNo)
                ed_password.setText("123456")

                // Reuses the button handler, so the scanned values go through the same checks and
                // progress display as typed ones.
                onLoginClick()
            }
        }
    }

    override fun onLoginSucceed() {
        // A successful login does not navigate by itself; user data must be fetched first to
        // choose a car.
        presenter.getUserData()
    }

    override fun onLoginFailed(desc: String) {
        hideProgress()
        toast(desc)
    }

    override fun onGetUserDataSucceed(teamCarData: TeamCarData, crowds: List<Crowd>) {
        hideProgress()
        // Only the first car and the first crowd are used: with two cars returned, the second is
        // ignored. With no car, the user stays on this screen.
        val car = teamCarData.toCars().firstOrNull()
        if (car != null) {
            Glob.accountCar = car
            Glob.curCarInfo = CarInfo(car.carID, car.carNO, car.machineNO)
            val crowd = crowds.firstOrNull()
            // Null when crowds is empty.
            Glob.curCrowdId = crowd?.id
            startActivity<MainActivity>()
        } else {
            showToast(getString(R.string.account_empty_car))
        }
    }

    override fun onGetUserDataFailed(desc: String) {
        hideProgress()
        toast(desc)
    }

    override fun onSavedLoginInfoPrepared(loginInfo: LoginInfo) {
        this.loginInfo = loginInfo
        // The last value of the accounts map is treated as the most recent one, and it is shown
        // only when remember was set.
        if (loginInfo.remeber && loginInfo.accounts.size > 0) {
            val account = loginInfo.accounts.values.last()
            ed_name.setText(account.name)
            ed_password.setText(account.password)
        } else {
            ed_name.setText("")
            ed_password.setText("")
        }
        cb_rember_password.isChecked = loginInfo.remeber
    }

    private fun showAccountSelectDialog() {
        // Copied and reversed so the newest account is listed first. Deletions change only this
        // copy and the presenter's store.
        val accounts = loginInfo.accounts.values.toMutableList()
        accounts.reverse()
        val dialog: AlertDialog
        // The dialog is built inside apply so the RecyclerView can be its view and the item click
        // can dismiss it.
        val rv = RecyclerView(this).apply {
            dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.select_account)
                    .setView(this)
                    .create()
            layoutManager = LinearLayoutManager(context)
            val adapter = createCommonAdapter(this@LoginActivity, R.layout.item_account_select, accounts) { data, _ ->
                val curName = ed_name.text.toString()
                val name = data.name
                // Ticks the row whose name matches what is currently typed.
                setChecked(R.id.check, TextUtils.equals(name, curName))
                setText(R.id.tv_name, data.name)
                setOnClickListener(R.id.tv_delete, View.OnClickListener {
                    // adapterPosition is read at click time, so earlier removals do not leave a
                    // stale index. NO_POSITION occurs while the row is being detached.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val account = accounts.removeAt(position)
                        this@apply.adapter?.notifyItemRemoved(position)
                        presenter.delAccout(account.name)
                    }
                })
            }
            adapter.setOnItemClickListener { _, _, i ->
                val account = accounts[i]
                ed_name.setText(account.name)
                ed_password.setText(account.password)
                dialog.dismiss()
            }
            this.adapter = adapter
        }
        dialog.show()
    }

    override fun onShowToast(msg: String) {
        toast(msg)
    }
}
