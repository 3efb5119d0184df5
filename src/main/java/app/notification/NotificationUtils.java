package app.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {
    /**
     * Clears every notification this app has posted, not just one id.
     */
    public static void cancelAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
