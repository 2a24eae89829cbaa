/*
 * Entrance effect that starts the view at twice its size, shrinks it through 1.5 to normal, and
 * fades it in over one and a half times the base duration, e.g. 700 gives 1050.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class Fall extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2)
        );
    }
}
