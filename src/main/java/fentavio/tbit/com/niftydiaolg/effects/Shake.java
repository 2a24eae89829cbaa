/*
 * Shakes the view sideways with a single translationX animator and leaves size and opacity
 * untouched.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class Shake extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        // Each number is an evenly spaced value, so the view alternates between near-zero offsets
        // and 25 pixels either way, ending at 0.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0f)
                        .setDuration(getDuration())
        );
    }
}
