/*
 * Screen for creating a crowd under the current account's car. The user types a name, and the
 * presenter sends it with Glob.accountCar.carID and answers through the IAddCrowdView callbacks. A
 * progress dialog opens before each request and onShowToast closes it, so every reply, success or
 * failure, dismisses it. On success the screen returns RESULT_OK and closes.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.AddCrowdPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IAddCrowdView

class AddCrowdActivity : BaseBarActivity(), IAddCrowdView {

    override val presenter: AddCrowdPresenter = AddCrowdPresenter(this)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_add_crowd)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_crowd)

        findViewById<ImageButton>(R.id.iv_title_left).setImageResource(R.drawable.ic_home)
        findViewById<ImageButton>(R.id.iv_title_left).setOnClickListener { toHome() }

        findViewById<ImageButton>(R.id.iv_title_right).setImageResource(R.drawable.ic_login_out)
        findViewById<ImageButton>(R.id.iv_title_right).setOnClickListener { logout() }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener({ _ -> finish() })
        findViewById<Button>(R.id.btn_confirm).setOnClickListener({ _ ->
            val editText = findViewById<EditText>(R.id.ed_name)
            val name = editText.text.toString()
            // An empty name shows a toast and sends nothing; a name made only of spaces is not
            // empty and is sent.
            if (name.isNotEmpty()) {
                showProgress(false)
                presenter.addCrowd(Glob.accountCar.carID, name)
            } else
                showToast(getString(R.string.crowd_name_nonnull))
        })
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onAddCrowdSuccess() {
        onShowToast(getString(R.string.add_crowd_success))
        // RESULT_OK tells the starting activity that the crowd now exists, while cancel finishes
        // with the default result.
        setResult(RESULT_OK)
        finish()
    }

    override fun onAddCrowdFailed(desc: String) {
        onShowToast(desc)
    }
}
