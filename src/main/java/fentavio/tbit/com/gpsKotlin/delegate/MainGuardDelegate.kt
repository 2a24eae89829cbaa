/*
 * Runs the guard (arm/disarm) toggle on the main screen. Construction sizes two drawables and
 * wires the tv_guard click. After a 300 ms delay it asks the presenter to bind push and then fetch
 * the guard state. A click shows progress and requests the opposite of isGuard. The presenter
 * answers through the success and failure callbacks, which update isGuard and the button's top
 * drawable.
 */
package fentavio.tbit.com.gpsKotlin.delegate

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.network.entity.GuardInfo

/**
 * @Title: MainGuardDelegate
 * @Package fentavio.tbit.com.gpsKotlin.delegate
 * @Description: 主页设防/撤防的展示
 */
class MainGuardDelegate(
        val activity: MainActivity,
        val presenter: MainPresenter
) {
    /**
     * Starts false until a fetch or update succeeds, so a click before that requests true.
     */
    var isGuard = false
    val drawableGuardSelect: Drawable = activity.resources.getDrawable(R.drawable.main_guard_select)
    val drawableGuardNormal: Drawable = activity.resources.getDrawable(R.drawable.main_guard_normal)

    init {
        // setCompoundDrawables draws with the bounds already on the drawable, so both get their
        // intrinsic size here, before first use.
        drawableGuardSelect.setBounds(
                0,
                0,
                drawableGuardSelect.getIntrinsicWidth(),
                drawableGuardSelect.getIntrinsicHeight()
        )
        drawableGuardNormal.setBounds(
                0,
                0,
                drawableGuardNormal.getIntrinsicWidth(),
                drawableGuardNormal.getIntrinsicHeight()
        )
        // findViewById runs during construction, so the activity's layout must already contain
        // tv_guard when this delegate is created.
        activity.findViewById<TextView>(R.id.tv_guard).setOnClickListener { onGuardClick(it) }
        // Emits once on the main thread. The DESTROY binding ends the stream if the activity is
        // destroyed first, so the presenter is not called afterwards.
        Observable
                .timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent<Long>(ActivityEvent.DESTROY))
                .subscribeBy(onNext = {
                    // 绑定推送
                    presenter.boundPush()
                    // 获取设防信息
                    presenter.getGuard()
                })
    }

    // 刷新当前车辆（未改变了当前车辆）
    fun onCurCarIdNoChange() {
        // 获取设防信息
        presenter.getGuard()
    }

    // 设防/撤防点击
    fun onGuardClick(view: View) {
        activity.showProgress(false, activity.getString(R.string.waiting))
        // Sends the negation of the cached state; the icon and isGuard change only when
        // onUpdateGuardSuccess reports back.
        presenter.updateGuard(!isGuard)
    }

    // 获取设防信息成功
    // guardInfo:设防信息
    fun onGetGuardSuccess(guardInfo: GuardInfo) {
        isGuard = guardInfo.isGuard
        // The drawable goes in the top slot; the other three slots are cleared.
        activity.findViewById<TextView>(R.id.tv_guard).setCompoundDrawables(null, if (isGuard) drawableGuardSelect else drawableGuardNormal, null, null)
    }

    // 获取设防信息失败
    // desc:错误信息
    fun onGetGuardFailed(desc: String) {
        activity.showToast(desc)
    }

    // 修改设防状态成功
    // isGuard:新的设防状态
    fun onUpdateGuardSuccess(isGuard: Boolean) {
        activity.hideProgress()
        // Stores the state the callback reports instead of assuming the requested one took effect.
        this.isGuard = isGuard
        activity.findViewById<TextView>(R.id.tv_guard).setCompoundDrawables(null, if (isGuard) drawableGuardSelect else drawableGuardNormal, null, null)
    }

    // 修改设防状态失败
    // desc:错误信息
    fun onUpdateGuardFailed(desc: String) {
        activity.onShowToast(desc)
    }

    // 绑定推送失败
    // desc:错误描述
    fun onBoundPushFailed(desc: String) {
        activity.showToast(desc)
    }

    // 绑定推送成功
    fun onBoundPushSuccess() {

    }
}
