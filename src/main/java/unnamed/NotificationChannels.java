/*
 * Registers the app's single notification channel, named by the app_name string, with default
 * importance.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ixlara.tracking.R;

public final class NotificationChannels {
  public static final String CHANNEL_ID = "com.ixlara.tracking.channel.1";

  /**
   * Creates the app's notification channel; creating it again changes nothing.
   */
  public static void create(Context context) {
    // Channels exist only from Android 8.0 (API 26); on older versions nothing is created and
    // notifications ignore the channel id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
  }
}
