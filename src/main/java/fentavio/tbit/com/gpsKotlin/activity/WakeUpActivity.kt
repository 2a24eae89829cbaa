/*
 * Shows the SIM number stored for the current account's device and lets the user text or dial it.
 * Every lookup goes through the presenter with `Glob.accountCar.machineNO`, and
 * `onGetWakeUpInfoSuccess` writes the returned `simNo` into the phone-number field. The SMS and
 * call actions each fetch the info again and act on the returned number, not on the text already
 * shown. Editing the number happens in `SimActivity`, and a successful result there triggers a
 * reload.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.PhoneUtils
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.WakeUpPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IWakeUpView
import fentavio.tbit.com.network.entity.WakeUpInfo

class WakeUpActivity : BaseBarActivity(), IWakeUpView {

    /**
     * The presenter is built with this activity as its view, so it can call back into
     * `onShowToast`.
     */
    override val presenter = WakeUpPresenter(this)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_wake_up)

        val view = findViewById<TextView>(R.id.tv_title)
        view.text = getString(R.string.wake_up)

        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener {
            toHome()
        }

        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener {
            logout()
        }

        findViewById<LinearLayout>(R.id.ll_send_sms).setOnClickListener {
            sendSms()
        }

        findViewById<LinearLayout>(R.id.ll_call).setOnClickListener {
            call()
        }

        findViewById<ImageButton>(R.id.btn_set_phone_number).setOnClickListener {
            // The number currently shown is passed to `SimActivity` as its starting value; the
            // outcome comes back through `onActivityResult` under `REQUEST_SET_SIM`.
            val view = findViewById<TextView>(R.id.text_phone_number)
            startActivityForResult(
                    SimActivity.createIntent(this, view.text.toString()),
                    REQUEST_SET_SIM
            )
        }

        // The first load fills in the phone-number field as soon as the screen is built.
        getWakeUpInfo()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_SET_SIM -> {
                // Only an OK result reloads; a cancelled edit leaves the number already on screen.
                if (resultCode == RESULT_OK)
                    getWakeUpInfo()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onShowToast(msg: String) {
        // Hiding the progress here keeps the spinner started by `showProgress` from staying up
        // when the presenter reports a message instead of calling the success callback.
        hideProgress()
        showToast(msg)
    }

    private fun getWakeUpInfo() {
        showProgress(false)
        // Passing `::onGetWakeUpInfoSuccess` means this plain load only refreshes the displayed
        // number.
        presenter.getWakeUpInfo(Glob.accountCar.machineNO, false, ::onGetWakeUpInfoSuccess)
    }

    private fun onGetWakeUpInfoSuccess(wakeUpInfo: WakeUpInfo) {
        hideProgress()
        val view = findViewById<TextView>(R.id.text_phone_number)
        view.text = wakeUpInfo.simNo
    }

    private fun sendSms() {
        showProgress(false)
        // Fetching fresh info means the SMS uses the latest `simNo` and `smsContent`, and the
        // displayed number is refreshed as a side effect.
        presenter.getWakeUpInfo(Glob.accountCar.machineNO, true) { wakeUpInfo ->
            onGetWakeUpInfoSuccess(wakeUpInfo)
            val phone = wakeUpInfo.simNo
            // A null number and an empty one both end in the "not set" toast, so nothing is sent.
            if (phone.isNullOrEmpty()) {
                val toast = Toast.makeText(
                    this@WakeUpActivity,
                    R.string.phone_number_not_set,
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                PhoneUtils.sendSms(phone, wakeUpInfo.smsContent)
            }
        }
    }

    private fun call() {
        showProgress(false)
        // This follows the same fetch-then-check flow as `sendSms`, but it opens the dialer with
        // the number.
        presenter.getWakeUpInfo(Glob.accountCar.machineNO, true) { wakeUpInfo ->
            onGetWakeUpInfoSuccess(wakeUpInfo)
            val phone = wakeUpInfo.simNo
            if (phone.isNullOrEmpty()) {
                val toast = Toast.makeText(
                    this@WakeUpActivity,
                    R.string.phone_number_not_set,
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                PhoneUtils.dial(phone)
            }
        }
    }

    companion object {

        private const val REQUEST_SET_SIM = 1
    }
}
