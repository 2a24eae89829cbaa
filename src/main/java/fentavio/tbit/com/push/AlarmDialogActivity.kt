/*
 * Dialog-style screen that gathers alarm messages, shows them one per line and plays a ring each
 * time a message arrives. start launches it with one message. Later messages that Android delivers
 * to the running instance through onNewIntent are appended. The list outlives recreation because
 * onSaveInstanceState writes it under the same key that init reads back.
 */
package fentavio.tbit.com.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norrerix.bleaccount.util.join
import com.norrerix.push.R

import org.jetbrains.anko.internals.AnkoInternals

import fentavio.norrerix.com.ui.base.BaseActivity

class AlarmDialogActivity : BaseActivity() {
    private val messages = ArrayList<String?>()
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_alarm_dialog)
        // Touches outside the dialog do not close it, so the positive button is the only way to
        // finish it.
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.text_dialog_positive).setOnClickListener(::onPositiveClick)
        if (savedInstanceState == null) {
            // On a fresh start, the list begins with the single message from the launch intent.
            messages.add(intent.getStringExtra(EXTRA_MESSAGE))
        } else {
            // On recreation, the saved list replaces the intent so earlier messages are kept.
            messages.addAll(savedInstanceState.getStringArrayList(EXTRA_MESSAGE))
        }
        findViewById<TextView>(R.id.text_message).text = "\n".join(messages)
        AlarmVoiceUtils.ring(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a non-null message is appended; each one redraws the full text and rings again.
        intent?.getStringExtra(EXTRA_MESSAGE)?.let {
            messages.add(it)
            findViewById<TextView>(R.id.text_message).text = "\n".join(messages)
            AlarmVoiceUtils.ring(this)
        }
    }

    /**
     * Saves the list that init restores when the dialog is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList(EXTRA_MESSAGE, messages)
        super.onSaveInstanceState(outState)
    }

    fun onPositiveClick(view: View) {
        finish()
    }

    companion object {
        private const val EXTRA_MESSAGE = "extra_message"
        fun start(context: Context, message: String?) {
            val intent = AnkoInternals.createIntent(context, AlarmDialogActivity::class.java, arrayOf(EXTRA_MESSAGE to message))
            // Starting an activity from a non-Activity context such as a service requires a new
            // task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
