/*
 * Keeps a process-wide log as a singleton. Each message is stamped with the time and written to
 * logcat, and for levels 2 and 3 it is also stored newest first in a list capped at 100 entries.
 * Levels 1, 2 and 3 are info, warning and error, and each can raise a user notification when the
 * caller asks for one and the matching setting is on. The application, notification manager and
 * entry list must be assigned before log or getText is called, as MyApplication and
 * LocationUpdatesService do. Access to the entries is synchronized on that list.
 */
package com.ixlara.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;
import unnamed.SettingsManager;

public final class LogManager {

  public interface LogListener {
  }

  public static LogManager instance;
  public com.ixlara.tracking.corelib.MyApplication application;
  public NotificationManager notificationManager;

  public LogListener logListener;
  public ArrayList<LogEntry> entries;

  /**
   * Synchronized so that two threads cannot each create their own instance.
   */
  public static synchronized LogManager getInstance() {
    if (instance == null) {
      instance = new LogManager();
    }
    return instance;
  }

  /**
   * Joins the entries with newlines in list order, which is newest first, and prefixes level 3
   * messages with "Error: "; an empty list gives an empty string.
   */
  public final String getText() {
    synchronized (entries) {
      String text = "";
      for (LogEntry entry : entries) {
        text += (TextUtils.isEmpty(text) ? "" : "\n") + (entry.level == 3 ? "Error: " : "") + entry.message;
      }
      return text;
    }
  }

  public final void log(int level, boolean showNotif, String message) {
    synchronized (entries) {
      Calendar calendar = Calendar.getInstance();
      String time = DateFormat.format("HH:mm:ss", calendar.getTime()).toString();
      String logMessage = time + " - " + message;
      // Only warnings and errors are kept in the list
      if (level == 2 || level == 3) {
        // Inserting at index 0 keeps the newest entry first, which is why trimming removes the
        // last element.
        entries.add(0, new LogEntry(level, logMessage));
      }
      // Level 2 goes to logcat at info level, not warning. A level other than 1, 2 or 3 is neither
      // stored nor written to logcat.
      switch (level) {
        case 1:
          Log.i("LogManager", logMessage);
          if (showNotif && SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_NOTIF_INFO)) {
            notifyUser("Info: " + logMessage);
          }
          break;
        case 2:
          Log.i("LogManager", logMessage);
          if (showNotif && SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_NOTIF_WARNING)) {
            notifyUser("Warning: " + logMessage);
          }
          break;
        case 3:
          Log.e("LogManager", logMessage);
          if (showNotif && SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_NOTIF_ERROR)) {
            notifyUser("Error: " + logMessage);
          }
      }
      if (logListener != null) {
        getText();
      }
      // A call adds at most one entry, so removing one oldest entry holds the list at 100; for
      // example, the 101st stored warning pushes out the oldest one.
      int logSize = 100;
      if (entries.size() > logSize) {
        entries.remove(entries.size() - 1);
      }
    }
  }

  /**
   * Every call posts under id 2, so a new log notification replaces the previous one. The request
   * code is the current time cut down to an int, so successive calls get different pending
   * intents.
   */
  public final void notifyUser(String text) {
    Intent mResultIntent = new Intent(application, MainActivity.class);
    mResultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent mResultPendingIntent = PendingIntent.getActivity(application, (int) System.currentTimeMillis(), mResultIntent, 0);
    NotificationChannels.create(application);
    String channelId = application.getString(R.string.notification_channel_id);
    String title = application.getString(R.string.log_notification_title);
    NotificationBuilder builder = new NotificationBuilder(application, channelId);
    builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
    builder.contentText = NotificationBuilder.limitCharSequenceLength(text);
    builder.notification.tickerText = NotificationBuilder.limitCharSequenceLength(title);
    builder.notification.when = System.currentTimeMillis();
    builder.notification.icon = R.drawable.ic_track_changes;
    // Not ongoing, so the user can dismiss it, unlike the service's notification.
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, false);
    builder.channelId = NotificationChannels.CHANNEL_ID;
    builder.contentIntent = mResultPendingIntent;
    Notification notification = builder.build();
    notificationManager.notify(2, notification);
  }

  public static final class LogEntry implements Comparable {
    public int level;
    public String message;

    public LogEntry(int level, String message) {
      this.level = level;
      this.message = message;
    }

    @Override
    public final int compareTo(Object o) {
      // Every entry compares as equal to any other.
      return 0;
    }
  }
}
