/*
 * Shows a dialog with a title, text and up to three buttons. The caller sets the public fields
 * before it is shown, because onViewCreated copies them into the layout only once.
 */
package com.norrerix.networkframework.custom

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import fentavio.norrerix.com.ui.R

class TextDialog : DialogFragment() {

    var content: String = ""
    /**
     * The listeners default to no-ops, so a button whose callback is not set only dismisses, or
     * does nothing in the neutral case.
     */
    var onConfirmListener: () -> Unit = {}
    var onCancelListener: () -> Unit = {}
    var onNeutralListener: () -> Unit = {}
    var positiveText: String? = null
    var negativeText: String? = null
    var neutralText: String? = null
    var title: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.text_dialog_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.view!!.findViewById<TextView>(R.id.tv_text).text = content
        this.view!!.findViewById<TextView>(R.id.tv_title).text = title
        // The positive button is always shown and keeps the layout's own text when positiveText is
        // null or empty. The negative and neutral buttons are hidden in that case.
        if (!TextUtils.isEmpty(positiveText)) {
            this.view!!.findViewById<TextView>(R.id.text_dialog_positive).text = positiveText
        }
        if (!TextUtils.isEmpty(negativeText)) {
            this.view!!.findViewById<TextView>(R.id.text_dialog_negative).text = negativeText
        } else {
            this.view!!.findViewById<TextView>(R.id.text_dialog_negative).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(neutralText)) {
            this.view!!.findViewById<TextView>(R.id.text_dialog_neutral).text = neutralText
        } else {
            this.view!!.findViewById<TextView>(R.id.text_dialog_neutral).visibility = View.GONE
        }


        this.view!!.findViewById<TextView>(R.id.text_dialog_positive).setOnClickListener {
            onConfirmListener.invoke()
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.text_dialog_negative).setOnClickListener {
            onCancelListener.invoke()
            dismiss()
        }
        // Unlike the other two buttons, the neutral one does not dismiss, so the dialog stays open
        // after its callback.
        this.view!!.findViewById<TextView>(R.id.text_dialog_neutral).setOnClickListener {
            onNeutralListener.invoke()
        }
    }
}
