/*
 * Entrance effect that tips the view up from edge-on around its horizontal axis while sliding it
 * up from 300 pixels below, with a fade lasting 1.5 times the base duration.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class RotateBottom extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2)
        );
    }
}
