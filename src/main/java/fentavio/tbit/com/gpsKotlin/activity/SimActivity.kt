/*
 * Edits the SIM phone number of the account's car. Callers build the launch intent with
 * createIntent, which puts the current number under EXTRA_SIM, and the field is prefilled from it.
 * Save shows progress and asks SimPresenter to set the number for Glob.accountCar. The presenter
 * answers through ISimView: onShowToast for messages, or onSetSimSuccess, which returns RESULT_OK
 * and finishes.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlinx.android.synthetic.main.activity_sim_setting.*

import org.jetbrains.anko.intentFor

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.SimPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.ISimView
import fentavio.tbit.com.gpsKotlin.utils.bindExtra

class SimActivity : BaseBarActivity() ,  ISimView {


    companion object {
        fun createIntent(context: Context, sim: String): Intent = context.intentFor<SimActivity>(SimActivity.EXTRA_SIM to sim)
        /**
         * This key is private, so createIntent is the only way to supply the number this screen
         * reads.
         */
        private const val EXTRA_SIM = "EXTRA_SIM"
    }

    /**
     * The presenter is created with this activity as its view, so its callbacks arrive in the
     * overrides below.
     */
    override val presenter: SimPresenter = SimPresenter(this)

    private val sim: String by bindExtra(EXTRA_SIM)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_sim_setting)
        tv_title.text = getString(R.string.phone_number)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }
        edit_phone_number.setText(sim)
        btn_cancel.setOnClickListener { finish() }
        btn_save.setOnClickListener {
            showProgress(false)
            presenter.setSim(Glob.accountCar.carID,edit_phone_number.text.toString())
        }
    }

    /**
     * The progress shown by Save is hidden first, so any message from the presenter ends the wait
     * and leaves the screen open.
     */
    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onSetSimSuccess() {
        // This reuses onShowToast to hide progress and show the success text before the OK result
        // is set.
        onShowToast(getString(R.string.modify_phone_number_success))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
