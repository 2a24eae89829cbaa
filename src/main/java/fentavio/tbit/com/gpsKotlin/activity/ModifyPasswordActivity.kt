/*
 * Lets the user change the password for the current account's car. The add button checks the three
 * fields locally, and only if they pass does it show progress and hand the old and new values to
 * ModifyPasswordPresenter. The presenter answers through IModifyPasswordView, and every answer
 * goes through onShowToast, so progress is hidden before any message appears.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_modify_password.*
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.ModifyPasswordPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IModifyPasswordView

class ModifyPasswordActivity :BaseBarActivity(),IModifyPasswordView{
    override val presenter = ModifyPasswordPresenter(this)
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_modify_password)
        tv_title.text = getString(R.string.modify_password)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }

        btn_cancel.setOnClickListener { finish() }
        btn_add.setOnClickListener {
            // Empty text becomes null so that one null check covers all three fields; the text is
            // not trimmed, so a field holding only spaces passes.
            val oldPassword = ed_old_password.text.toString().takeIf { !(it.isEmpty()) }
            val newPassword = ed_new_password.text.toString().takeIf { !(it.isEmpty()) }
            val confirmPassword = ed_confirm_password.text.toString().takeIf { !(it.isEmpty()) }
            if (oldPassword == null || newPassword == null || confirmPassword == null ){
                showToast(getString(R.string.password_nonnull))
                return@setOnClickListener
            }
            // Values are compared exactly, so "abc1" and "abc1 " differ and are rejected before
            // any request is sent.
            if (newPassword != confirmPassword){
                showToast(getString(R.string.confirm_password_not_match))
                return@setOnClickListener
            }
            showProgress(false)
            // The confirmation value is checked only here and is never sent.
            presenter.modifyPassword(Glob.accountCar.carID,oldPassword,newPassword)
        }
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onModifyPasswordSuccess() {
        // The toast is shown and progress hidden before finish closes the screen.
        val string = getString(R.string.modify_password_success)
        onShowToast(string)
        finish()
    }

    override fun onModifyPasswordFailed(desc: String) {
        onShowToast(desc)
    }
}
