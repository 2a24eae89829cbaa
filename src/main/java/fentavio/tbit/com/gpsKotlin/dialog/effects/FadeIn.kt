/*
 * Fades the view's alpha from 0 to 1 over the inherited duration, played through the base
 * AnimatorSet.
 */
package fentavio.tbit.com.gpsKotlin.dialog.effects

import android.animation.ObjectAnimator
import android.view.View

class FadeIn : BaseEffects() {
    override fun setupAnimation(view: View) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration) )
    }
}
