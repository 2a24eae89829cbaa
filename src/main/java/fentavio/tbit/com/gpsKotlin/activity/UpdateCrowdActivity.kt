/*
 * Edits or deletes one Crowd passed in under EXTRA_CROWD, sending rename and delete requests
 * through UpdateCrowdPresenter. The presenter reports back through the IUpdateCrowdView callbacks.
 * On success the activity shows a toast, returns RESULT_OK so the caller can refresh, and
 * finishes. On failure it only hides the progress indicator and shows the returned description,
 * leaving the screen open for another try.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.base.BaseBarActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.UpdateCrowdPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IUpdateCrowdView
import fentavio.tbit.com.network.entity.Crowd
import android.os.Bundle

class UpdateCrowdActivity : BaseBarActivity(), IUpdateCrowdView {

    companion object {
        const val EXTRA_CROWD = "crowd"
    }

    /**
     * Read on first use; the cast throws if the extra is absent or is not a Crowd.
     */
    val crowd by lazy { intent.extras[EXTRA_CROWD] as Crowd }

    override val presenter = UpdateCrowdPresenter(this)



    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_update_crowd)
        find<TextView>(R.id.tv_title).text = getString(R.string.update_crowd)
        find<ImageButton>(R.id.iv_title_left).imageResource = R.drawable.ic_home
        find<ImageButton>(R.id.iv_title_left).setOnClickListener { _ -> toHome() }
        find<ImageButton>(R.id.iv_title_right).imageResource = R.drawable.ic_login_out
        find<ImageButton>(R.id.iv_title_right).setOnClickListener { _ -> logout() }
        find<EditText>(R.id.ed_name).setText(crowd.name)
        find<Button>(R.id.btn_cancel).setOnClickListener { finish() }
        find<Button>(R.id.btn_delete).setOnClickListener { _ ->
            showProgress(false)
            presenter.delCrowd(crowd.id)
        }
        find<Button>(R.id.btn_update).setOnClickListener { _ ->
            find<EditText>(R.id.ed_name).text.takeIf { it.isNotEmpty() }?.toString()?.let {
                showProgress(false)
                presenter.updateCrowd(crowd.id, it)

            } ?: run { showToast(getString(R.string.crowd_name_nonnull)) }

        }
    }

    /**
     * Shared by every result path, so the spinner shown before each request is hidden whichever
     * way the request ends.
     */
    override fun onShowToast(msg: String) {
        hideProgress()
        showToast(msg)
    }

    override fun onUpdateCrowdSuccess() {
        onShowToast(getString(R.string.update_crowd_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onUpdateCrowdFailed(desc: String) = onShowToast(desc)

    override fun onDelCrowdSuccess() {
        onShowToast(getString(R.string.del_crowd_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDelCrowdFailed(desc: String) = onShowToast(desc)
}
