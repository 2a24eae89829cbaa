/*
 * Maps each entrance-animation choice to a BaseEffects class and builds a new instance of that
 * class on demand. NiftyDialogBuilder calls getAnimator on every show, so each show animates with
 * its own effect object.
 */
package fentavio.tbit.com.niftydiaolg;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;
import fentavio.tbit.com.gpsKotlin.dialog.effects.FadeIn;
import fentavio.tbit.com.niftydiaolg.effects.Fall;
import fentavio.tbit.com.niftydiaolg.effects.NewsPaper;
import fentavio.tbit.com.niftydiaolg.effects.RotateBottom;
import fentavio.tbit.com.niftydiaolg.effects.RotateLeft;
import fentavio.tbit.com.niftydiaolg.effects.Shake;
import fentavio.tbit.com.niftydiaolg.effects.SideFall;
import fentavio.tbit.com.niftydiaolg.effects.Slit;

/**
 * The dialog's entrance animations; each show gets a fresh effect, since an effect's animator set
 * only grows.
 */
public enum Effectstype {

    Fadein(FadeIn.class),
    Fall(Fall.class),
    Newspaper(NewsPaper.class),
    RotateBottom(RotateBottom.class),
    RotateLeft(RotateLeft.class),
    Shake(Shake.class),
    SideFall(SideFall.class),
    Slit(Slit.class);

    private final Class<? extends BaseEffects> effectsClazz;

    Effectstype(Class<? extends BaseEffects> effectsClazz) {
        this.effectsClazz = effectsClazz;
    }

    public BaseEffects getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor on each effect class. Any
            // reflection failure is rethrown unchecked with the class named, so a bad entry fails
            // loudly when the dialog is shown.
            return effectsClazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + effectsClazz, e);
        }
    }
}
