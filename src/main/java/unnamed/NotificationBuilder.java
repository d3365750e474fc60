/*
 * Holds notification fields that callers set directly and turns them into a NotificationCompat
 * notification in build. The icon, ticker, time and ongoing flag are read from the plain
 * Notification field, whose flags setFlag edits.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Collects a notification's parts and builds it through NotificationCompat.
 */
public final class NotificationBuilder {
  private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

  public final Context context;
  public String channelId;
  public final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public PendingIntent contentIntent;
  public int priority;
  public final Notification notification = new Notification();

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  /**
   * Text longer than 5120 characters is cut to its first 5120; null and shorter text come back
   * unchanged.
   */
  public static CharSequence limitCharSequenceLength(CharSequence cs) {
    if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
      return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }
    return cs;
  }

  /**
   * Example: FLAG_ONGOING_EVENT with true sets that bit and with false clears it; all other bits
   * keep their values.
   */
  public final void setFlag(int mask, boolean value) {
    if (value) {
      notification.flags |= mask;
    } else {
      notification.flags &= ~mask;
    }
  }

  public final Notification build() {
    // Of the flags, only FLAG_ONGOING_EVENT reaches the builder.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setContentIntent(contentIntent)
        .setPriority(priority)
        .setSmallIcon(notification.icon)
        .setTicker(notification.tickerText)
        .setWhen(notification.when)
        .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    for (NotificationCompat.Action action : actions) {
      builder.addAction(action);
    }
    return builder.build();
  }
}
