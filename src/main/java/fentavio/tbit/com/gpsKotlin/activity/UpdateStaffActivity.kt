/*
 * An Android screen for renaming or deleting one staff member picked from a list passed in the
 * launching intent. It starts on the list's first entry and lets the user choose another through a
 * second screen. Rename and delete requests go to the presenter after progress is shown. The
 * presenter answers through the view callbacks, each of which hides progress and shows a message.
 * On success the screen also returns RESULT_OK to its caller and closes.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import kotlinx.android.synthetic.main.activity_update_staff.*
import org.jetbrains.anko.startActivityForResult

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.UpdateStaffPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IUpdateStaffView
import fentavio.tbit.com.network.entity.Staff

class UpdateStaffActivity : BaseBarActivity(), IUpdateStaffView {

    companion object {
        const val EXTRA_STAFFS = "staffs"
    }

    /**
     * Read lazily on first access; the extra must hold a list of Staff, or the cast fails.
     */
    val staffs by lazy { intent.extras.get(EXTRA_STAFFS) as List<Staff> }

    lateinit var staff: Staff


    /**
     * Tags the picker request so onActivityResult ignores results from other requests.
     */
    val REQUEST_CODE = 1

    override val presenter = UpdateStaffPresenter(this)

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_update_staff)
        tv_title.text = getString(R.string.update_staff)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener {
            toHome()
        }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener {
            logout()
        }
        // Throws if the passed list is empty, since first() needs at least one element.
        staff = staffs.first()
        iv_staff.setOnClickListener {
            startActivityForResult<SelectStaffActivity>(REQUEST_CODE, SelectStaffActivity.EXTRA_STAFFS to staffs)
        }

        btn_cancel.setOnClickListener { finish() }
        btn_update.setOnClickListener {
            val name = ed_name.text.toString()
            // An empty name never reaches the presenter; a toast is shown instead.
            if (name.isNotEmpty()){
                showProgress(false)
                presenter.updateStaff(name, staff.crowdId, staff.id)
            } else{
                showToast(getString(R.string.staff_name_nonnull))
            }
        }
        btn_delete.setOnClickListener {
            showProgress(false)
            presenter.delStaff(staff.id)
        }
        ed_name.setText(staff.aliasName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            // Returns early and keeps the current selection when the result carries no Staff, for
            // example when data is null.
            staff = data?.extras?.get(SelectStaffActivity.RESULT_STAFF) as? Staff ?: return
            ed_name.setText(staff.aliasName)
        }
    }

    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onUpdateStaffSuccess() {
        onShowToast(getString(R.string.update_staff_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onUpdateStaffFailed(desc: String) {
        onShowToast(desc)
    }

    override fun onDelStaffSuccess() {
        onShowToast(getString(R.string.del_staff_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDelStaffFailed(desc: String) {
        onShowToast(desc)
    }
}
