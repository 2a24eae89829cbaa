/*
 * Base for dialog view animations: start centres the pivot from the measured size, lets a subclass
 * fill the shared AnimatorSet, then plays it.
 */
package fentavio.tbit.com.gpsKotlin.dialog.effects

import android.animation.AnimatorSet
import android.view.View

abstract class BaseEffects {
    val animatorSet: AnimatorSet = AnimatorSet()
    /**
     * In milliseconds; subclasses read it when building their animators.
     */
    var duration: Long = 700

    protected abstract fun setupAnimation(view: View)

    fun start(view: View) {
        view.pivotX = view.measuredWidth / 2.0f
        view.pivotY = view.measuredHeight / 2.0f
        setupAnimation(view)
        animatorSet.start()
    }

    fun reset(view: View) {
        view.pivotX = view.measuredWidth / 2.0f
        view.pivotY = view.measuredHeight / 2.0f
    }
}
