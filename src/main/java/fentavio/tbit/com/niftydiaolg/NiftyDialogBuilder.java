/*
 * Builds a dialog's whole view tree in code and exposes fluent setters that change those views
 * before the dialog is shown. The constructor assembles a vertical panel: title bar, divider,
 * message, custom area and a two-button row. The icon and both buttons stay hidden until a setter
 * gives them content. The dialog is its own OnShowListener, so each show asks the chosen
 * Effectstype for a new animator and runs it on the panel. A key-down handler can take over the
 * back key.
 */
package fentavio.tbit.com.niftydiaolg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fentavio.tbit.com.gpsKotlin.dialog.effects.BaseEffects;

/**
 * A dialog with a coloured title bar, a message, an optional custom view and up to two buttons;
 * the panel plays the chosen effect each time it is shown.
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {

    /**
     * Opaque blue in ARGB form, used as the title bar background.
     */
    private static final int HEADER_COLOR = 0xFF038CD0;

    private final LinearLayout panel;
    private final LinearLayout topPanel;
    private final ImageView icon;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout customPanel;
    private final Button button1;
    private final Button button2;

    private Effectstype effect = Effectstype.Fadein;
    /**
     * -1 means no duration was set, so onShow leaves the effect's own duration alone.
     */
    private int duration = -1;
    private CustomerOnKeyDownEvent onKeyDownEvent;

    /**
     * Each call creates a new dialog; no instance is shared between calls.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp converted to pixels once and reused for every padding; for example, density 2.0
        // gives 24 px.
        int padding = dp(context, 12);

        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(padding, 0, 0, 0);
        topPanel = new LinearLayout(context);
        topPanel.setGravity(Gravity.CENTER_VERTICAL);
        topPanel.setPadding(padding, padding, padding, padding);
        topPanel.setBackgroundColor(HEADER_COLOR);
        topPanel.addView(icon);
        topPanel.addView(title);

        divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));
        message = new TextView(context);
        message.setPadding(padding, padding, padding, padding);
        customPanel = new FrameLayout(context);

        button1 = new Button(context);
        button2 = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // Each button gets width 0 and weight 1, so the row is split evenly; when one button is
        // GONE, the visible one takes the whole row.
        buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(topPanel);
        panel.addView(divider);
        panel.addView(message);
        panel.addView(customPanel);
        panel.addView(buttons);
        setContentView(panel);
        // Only the panel is drawn, so the effect moves the whole visible dialog
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnShowListener(this);
    }

    private static int dp(Context context, int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1 dp at density
        // 1.5 gives 1.5 + 0.5 = 2 px rather than 1.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    /**
     * parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on a string it cannot read; the same holds for the other color
     * setters.
     */
    public NiftyDialogBuilder withTitleColor(String color) {
        title.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        message.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * Setting an icon also makes it visible; nothing in this class hides it again.
     */
    public NiftyDialogBuilder withIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Read in onShow, so the value applies from the next show on; passing -1 goes back to the
     * effect's default duration.
     */
    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Also read in onShow, so an animation already running is not affected.
     */
    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.effect = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The panel is cleared first, so repeated calls replace the custom view instead of stacking
     * views; the inflated layout is attached straight to customPanel.
     */
    public NiftyDialogBuilder setCustomView(int resId, Context context) {
        customPanel.removeAllViews();
        LayoutInflater.from(context).inflate(resId, customPanel, true);
        return this;
    }

    public NiftyDialogBuilder setOnKeyDownEvent(CustomerOnKeyDownEvent event) {
        this.onKeyDownEvent = event;
        return this;
    }

    /**
     * The listener replaces any earlier one; nothing here dismisses the dialog on a click, so it
     * stays open unless the listener closes it.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        button1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        button2.setOnClickListener(click);
        return this;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A new effect object for this show, since getAnimator creates one per call.
        BaseEffects animator = effect.getAnimator();
        if (duration != -1) {
            animator.setDuration(duration);
        }
        // The panel is animated, not the window, so with the transparent window background only
        // the moving panel is seen.
        animator.start(panel);
    }

    /**
     * With a key-down handler set, the back key goes to it instead of cancelling the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and the back key when no handler is set, fall through to Dialog's default
        // handling, where back cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyDownEvent != null) {
            onKeyDownEvent.onKeyDownEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the back key in place of the usual cancel; the dialog stays shown unless this
     * handler dismisses it.
     */
    public interface CustomerOnKeyDownEvent {
        void onKeyDownEvent();
    }
}
