/*
 * Builds and shows a styled NiftyDialogBuilder dialog in one call, with fixed colors, a 700 ms
 * animation and a custom layout, and reports both buttons and the key handler to one listener. The
 * key handler behaves differently depending on isCanClickOutSide, so that flag controls both
 * outside touches and the key path.
 */
package fentavio.tbit.com.niftydiaolg;

import android.content.Context;
import android.view.View;

public class DialogFactroy {

    /**
     * icon must be a drawable resource ID and listener must not be null, since every callback
     * calls it without a check.
     */
    public static void createDialog(
            final Context context,
            Effectstype type,
            int icon,
            String title,
            String warmTip,
            String confirmTip,
            String cancleTip,
            final boolean isCanClickOutSide,
            final OnCustomeDialogClickListener listener) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder
                .withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(warmTip)
                .withMessageColor("#038CD0")
                .withIcon(context.getResources().getDrawable(icon))
                .isCancelableOnTouchOutside(isCanClickOutSide)
                .withDuration(700)
                .withEffect(type)
                .withButton1Text(confirmTip)
                .withButton2Text(cancleTip)
                .setCustomView(R.layout.custom_view, context)
                .setOnKeyDownEvent(new NiftyDialogBuilder.CustomerOnKeyDownEvent() {
                    @Override
                    public void onKeyDownEvent() {
                        // When the dialog may be dismissed freely, the key only closes it and the
                        // listener hears nothing; otherwise the cancel callback runs and the
                        // dialog stays open unless the listener closes it.
                        if (isCanClickOutSide) {
                            dialogBuilder.dismiss();
                        } else {
                            listener.onCancleClick();
                        }
                    }
                })
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it sees the dialog still showing.
                        listener.onConfirmClick();
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancleClick();
                        dialogBuilder.dismiss();
                    }
                })
                .show();

    }

    public interface OnCustomeDialogClickListener {
        void onCancleClick();

        void onConfirmClick();
    }
}
