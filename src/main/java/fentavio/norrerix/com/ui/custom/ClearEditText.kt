/*
 * Shows a clear icon at the right end of the edit text while it has focus and holds text, and
 * empties the text when a touch is released over that icon. The view listens to its own focus and
 * text changes: onFocusChange records focus in hasFoucs, and onTextChanged only shows or hides the
 * icon while focused. setShakeAnimation plays a short horizontal shake.
 */
package fentavio.norrerix.com.ui.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import fentavio.norrerix.com.ui.R

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle), View.OnFocusChangeListener, TextWatcher {
    private val mClearDrawable: Drawable by lazy {
        // Uses the right compound drawable from the layout if one is set, otherwise the
        // delete_selector resource.
        compoundDrawables[2] ?: resources.getDrawable(R.drawable.delete_selector)
    }

    private var hasFoucs: Boolean = false

    init {
        mClearDrawable.setBounds(0, 0, mClearDrawable.intrinsicWidth, mClearDrawable.intrinsicHeight)
        setClearIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (compoundDrawables[2] != null) {
                    // The icon sits between the plain right padding and the total right padding,
                    // which includes the drawable; with width 300, totalPaddingRight 60 and
                    // paddingRight 10, a release at x between 240 and 290 clears the text.
                    val touchable = event.x > width - totalPaddingRight && event.x < width - paddingRight
                    if (touchable) {
                        this.setText("")
                    }
                }
            }
            else -> {
            }
        }
        // The event still goes to the superclass, so clearing the text does not consume the touch.
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFoucs = hasFocus
        if (hasFocus) {
            setClearIconVisible(text != null && text!!.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    protected fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) mClearDrawable else null
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], right, compoundDrawables[3])
    }

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (hasFoucs) {
            setClearIconVisible(s.isNotEmpty())
        }
    }

    fun setShakeAnimation(){
        this.startAnimation(shakeAnimation(5))
    }

    fun shakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        // CycleInterpolator repeats a sine wave counts times, so the view swings between -10 and
        // 10 px five times within the 1000 ms for setShakeAnimation.
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 1000
        return translateAnimation
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

}
