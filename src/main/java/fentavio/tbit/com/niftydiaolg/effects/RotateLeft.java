/*
 * Entrance effect that swings the view from edge-on around its vertical axis while sliding it in
 * from 300 pixels to the left, fading in over 1.5 times the base duration.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class RotateLeft extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2)
        );
    }
}
