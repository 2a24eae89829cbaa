/*
 * Manages the crowd and staff settings for the current account's car. It loads crowds and staff
 * through the presenter, and the callbacks store them in two lists. Four buttons open editor
 * screens with a shared request code, and an OK result from any of them reloads the data. Until
 * the first load succeeds, both lists are empty, so every button except "add crowd" shows a toast
 * instead.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import kotlinx.android.synthetic.main.activity_group_setttings.*

import org.jetbrains.anko.startActivityForResult

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.GroupSettingPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IGroupSettingView
import fentavio.tbit.com.network.entity.Crowd
import fentavio.tbit.com.network.entity.Staff

class GroupSettingActivity : BaseBarActivity(), IGroupSettingView {
    val REQUEST_CODE_SETTING = 3
    override val presenter = GroupSettingPresenter(this)
    var crowds: List<Crowd> = emptyList()
    var staffs: List<Staff> = emptyList()

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_group_setttings)
        tv_title.text = getString(R.string.crowd_setting)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }

        tv_crowd.setOnClickListener { onAddCrowdClick() }
        tv_update_crowd.setOnClickListener { onUpdateCrowdClick() }
        tv_staff.setOnClickListener { onAddStaffClick() }
        tv_update_staff.setOnClickListener { onUpdateStaffClick() }

        showProgress(false)
        // The result comes back through onGetCrowdStaffSuccess or onGetCrowdStaffFailed.
        presenter.getCrowdStaff(Glob.accountCar.carID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result reloads the data; a cancelled editor leaves the stored lists as they
        // are.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            showProgress(false)
            presenter.getCrowdStaff(Glob.accountCar.carID)
        }
    }


    private fun onAddCrowdClick() {
        startActivityForResult<AddCrowdActivity>(REQUEST_CODE_SETTING)
    }

    private fun onUpdateCrowdClick() {
        // Only the first crowd is used; with no crowds the user gets the crowd_empty toast.
        val crowd = crowds.firstOrNull()
        if (crowd != null) {
            startActivityForResult<UpdateCrowdActivity>(REQUEST_CODE_SETTING, UpdateCrowdActivity.EXTRA_CROWD to crowd)
        } else showToast(getString(R.string.crowd_empty))
    }


    private fun onAddStaffClick() {
        val crowd = crowds.firstOrNull()
        if (crowd != null)
            startActivityForResult<AddStaffActivity>(REQUEST_CODE_SETTING, AddStaffActivity.EXTRA_CROWD to crowd)
        else
            showToast(getString(R.string.crowd_empty))
    }

    private fun onUpdateStaffClick() {
        // An empty list becomes null, so the editor only ever receives a non-empty list.
        val result = if (staffs.isNotEmpty()) staffs else null
        if (result != null) {
            startActivityForResult<UpdateStaffActivity>(REQUEST_CODE_SETTING, UpdateStaffActivity.EXTRA_STAFFS to result)
        } else {
            showToast(getString(R.string.staff_empty))
        }
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onGetCrowdStaffSuccess(crowds: List<Crowd>, staffs: List<Staff>) {
        hideProgress()
        // Both lists are replaced together, so the buttons always see data from the same response.
        this.crowds = crowds
        this.staffs = staffs
    }

    override fun onGetCrowdStaffFailed(desc: String) {
        // Failures go through onShowToast so the progress indicator is hidden too.
        onShowToast(desc)
    }
}
