/*
 * Entrance effect like a tilted fall: the view shrinks from twice its size, straightens from a 25
 * degree tilt and slides 80 pixels leftward into place, while the fade lasts 1.5 times the base
 * duration.
 */
package fentavio.tbit.com.niftydiaolg.effects;

import android.animation.ObjectAnimator;
import android.view.View;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

public class SideFall extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "rotation", 25, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "translationX", 80, 0).setDuration(getDuration()),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2)
        );
    }
}
