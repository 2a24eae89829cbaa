package fentavio.norrerix.com.ui.custom

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import fentavio.norrerix.com.ui.R

/**
 * 前缀不可编辑的输入框
 */
class FixedStartEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    var fixedText:CharSequence=""
        set(value) {
            field = value
            setText(field)
            setSelection(text.length)
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.fixedText))
        fixedText=typedArray?.getString(0)?:""
        typedArray.recycle()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // fixedText is still null while the super constructor runs
        fixedText?.run {
            val isDelete = keyCode== KeyEvent.KEYCODE_DEL||keyCode== KeyEvent.KEYCODE_FORWARD_DEL
            // Blocks deletion that would reach into the prefix; with a 3-char prefix, a caret at 3
            // blocks backspace but not forward delete or deleting a selection.
            if(isDelete&&(selectionStart < length || keyCode== KeyEvent.KEYCODE_DEL&&selectionEnd < length+1))
                return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        println(text)
        fixedText?.run {
            if (text.length<length) {
                // Restores the prefix if an edit shortened the text below its length.
                setText(this)
                return
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        fixedText?.run {
            if (selStart < length || selEnd < length) {
                // Pushes any selection that starts inside the prefix to just after it.
                setSelection(kotlin.math.max(selStart,length),kotlin.math.max(selEnd,length))
                return
            }
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    var unfixedText:CharSequence
    get() {
        val text=text
        val prefix=fixedText?.run {
            // Strips the prefix whenever the text is as long as it or longer; a shorter text is
            // returned whole.
            if (length<=text.length) this else null
        }
        prefix?.let {
            return text.subSequence(it.length,text.length)
        }
        return text
    }
    set(value) {
        // Setting the value always re-prepends the prefix.
        text= SpannableStringBuilder().append(fixedText).append(value)
    }

}
