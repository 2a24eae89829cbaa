/*
 * Entrance effect that opens the view from edge-on around its vertical axis while scaling it from
 * nothing to full size and fading it in by steps.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class Slit extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        // With five evenly spaced rotation values, the view turns from 90 to 88 degrees in the
        // first quarter, holds at 88 in the second, then opens to 45 and to 0 in the last two.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1).setDuration(getDuration() * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.5f, 0.9f, 0.9f, 1).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.5f, 0.9f, 0.9f, 1).setDuration(getDuration())
        );
    }
}
