/*
 * Lets the user edit the phone name stored in shared preferences under SpKey.PHONE_NAME. The field
 * starts with the stored value. Save writes the trimmed-of-nothing text back and closes the
 * screen, and Cancel closes it without writing.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle

import com.blankj.utilcode.util.SPUtils

import kotlinx.android.synthetic.main.activity_share_setting.*

import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity

class ShareSettingActivity : BaseBarActivity() {


    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_share_setting)
        tv_title.text = getString(R.string.share_setting)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }
        ed_name.setText( SPUtils.getInstance().getString(SpKey.PHONE_NAME) )
        btn_cancel.setOnClickListener { finish() }
        btn_save.setOnClickListener {
            // An empty field shows a warning toast and returns from the listener, so nothing is
            // stored and the screen stays open.
            val name = ed_name.text.toString().takeIf { it.isNotEmpty() } ?: return@setOnClickListener showToast(getString(R.string.share_name_nonnull))
            showToast(getString(R.string.save_success))
            SPUtils.getInstance().put(SpKey.PHONE_NAME,name)
            finish()
        }

    }
}
