/*
 * Entrance effect that spins the view three full turns back to upright while growing it from one
 * tenth to full size, all within the base duration.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class NewsPaper extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        // The fade runs 1.5 times longer, so the view is still partly transparent when the spin
        // stops.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1f).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1f).setDuration(getDuration())
        );
    }
}
