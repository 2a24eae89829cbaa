/*
 * Screen for adding a staff login to one crowd, which the starter passes as a Crowd under
 * EXTRA_CROWD. The add button checks both fields, opens a progress dialog and calls the presenter
 * with the crowd id, account and password. The presenter replies through onAddStaffSuccess or
 * onAddStaffFailed, and both close the dialog via onShowToast. Success returns RESULT_OK and
 * closes the screen.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.AddStaffPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IAddStaffView
import fentavio.tbit.com.network.entity.Crowd

class AddStaffActivity : BaseBarActivity(), IAddStaffView {

    override val presenter: AddStaffPresenter = AddStaffPresenter(this)

    /**
     * Read lazily from the intent extras, so the extra is first looked up on the first valid add
     * click, not when the screen is created.
     */
    val crowd: Crowd by lazy { intent.extras.get(EXTRA_CROWD) as Crowd }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_add_staff)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_staff)

        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener { toHome() }

        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener { logout() }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener { finish() }

        findViewById<Button>(R.id.btn_add).setOnClickListener {
            val account = findViewById<EditText>(R.id.ed_account).text.toString()
            val password = findViewById<EditText>(R.id.ed_password).text.toString()
            // The account is checked first: with both fields empty only the account toast appears,
            // and no request is made until both are non-empty.
            if (account.isEmpty())
                showToast(getString(R.string.account_nonnull))
            else if (password.isEmpty())
                showToast(getString(R.string.password_nonnull))
            else {
                showProgress(false)
                presenter.addStaff(crowd.id, account, password)
            }
        }
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onAddStaffSuccess() {
        onShowToast(getString(R.string.add_staff_success))
        setResult(RESULT_OK)
        finish()
    }

    override fun onAddStaffFailed(desc: String) {
        onShowToast(desc)
    }

    companion object {

        /**
         * Extra key under which callers put the Crowd.
         */
        const val EXTRA_CROWD = "crowd"
    }
}
