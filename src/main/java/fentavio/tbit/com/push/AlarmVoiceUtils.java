/*
 * Alerts the user for a push: vibrates when the ringer is not in normal mode, otherwise plays the
 * default notification sound, reusing one cached Ringtone across calls.
 */
package fentavio.tbit.com.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlarmVoiceUtils {

    private static Ringtone rt;
    private static Vibrator vibrator;
    /**
     * Alternating off and on durations in ms: wait 100, vibrate 400, twice; the -1 repeat index
     * plays it once.
     */
    private static long[] pattern = {100, 400, 100, 400};

    public static void ring(Context context) {
        //如果静音模式打开，打开震动
        if (isSilentMode(context)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
        } else {
            try {
                    // The ringtone is cached in a static field, so it holds the application context,
                    // not the caller.
                    if (rt == null) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        rt = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
                    }
                    rt.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 判断是否是静音模式
     *
     * @param context 上下文
     * @return 是否是静音模式：true 是，false 否
     */
    public static boolean isSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate and silent modes both count as silent, since anything other than normal returns
        // true.
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
