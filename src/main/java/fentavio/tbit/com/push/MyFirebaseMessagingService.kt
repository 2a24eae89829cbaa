/*
 * Handles push callbacks from Firebase. A refreshed token is stored in shared preferences under
 * SpKey.GOOGLE_TOKEN. For a message that carries a notification, its body is shown in the alarm
 * dialog. A data payload is only logged.
 */
package fentavio.tbit.com.push

import android.util.Log

import com.blankj.utilcode.util.SPUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import fentavio.tbit.com.core.config.SpKey

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: " + token)
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(refreshedToken: String?) {
        // A null or empty token is ignored, so the token stored earlier stays in place.
        if (refreshedToken != null && refreshedToken.isNotEmpty()) {
            SPUtils.getInstance().put(SpKey.GOOGLE_TOKEN, refreshedToken)
        }

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)


        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification?.body)
            // applicationContext is not an Activity, so start adds the new-task flag.
            AlarmDialogActivity.start(applicationContext, remoteMessage.notification?.body)
        }
    }

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }
}
