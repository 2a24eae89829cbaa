/*
 * Shows the staff list passed in by the caller as a three-column grid and returns the tapped item
 * to the caller as an OK result. The list is read lazily from the launching intent's extras and
 * handed to SelectStaffAdapter. The adapter's select callback puts the chosen item under
 * RESULT_STAFF in the result intent and closes the screen.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import kotlinx.android.synthetic.main.activity_select_staff.*

import org.jetbrains.anko.intentFor

import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.adapter.SelectStaffAdapter
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.network.entity.Staff

class SelectStaffActivity : BaseBarActivity() {

    companion object {
        const val EXTRA_STAFFS = "staffs"
        const val RESULT_STAFF = "staff"
    }

    /**
     * This is read only on first access, which is when the adapter is built in init. The launching
     * intent must carry the list under EXTRA_STAFFS, or the cast fails.
     */
    val staffs: List<Staff> by lazy {  intent.extras[EXTRA_STAFFS] as List<Staff> }

    val adapter: SelectStaffAdapter by lazy { SelectStaffAdapter(this, staffs) }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_select_staff)

        tv_title.text = getString(R.string.staff)
        iv_title_left.setImageResource(R.drawable.ic_home)
        iv_title_left.setOnClickListener { toHome() }
        iv_title_right.setImageResource(R.drawable.ic_login_out)
        iv_title_right.setOnClickListener { logout() }
        rcv_staff.adapter = adapter
        rcv_staff.layoutManager = GridLayoutManager(this, 3)
        // The callback argument is sent back to the caller under RESULT_STAFF.
        adapter.onSelectListener = {
            setResult(Activity.RESULT_OK, intentFor<SelectStaffActivity>(RESULT_STAFF to it))
            finish()
        }

    }

}
