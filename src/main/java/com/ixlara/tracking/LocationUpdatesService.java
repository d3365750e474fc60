/*
 * Runs location tracking as an Android service that stays in the foreground whenever no client is
 * bound. onCreate does a guarded one-time setup of the shared LocationTracker and LogManager
 * singletons, registers this service as the tracker's update listener, and then asks the tracker
 * to check permissions. Binding removes the foreground notification, and the last unbind restores
 * it unless a configuration change is under way. Each location update refreshes the notification
 * only while the system reports this service as foreground. The notification's stop action
 * restarts the service with an extra that stops the sync client and then the service.
 */
package com.ixlara.tracking;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixlara.tracking.activity.MainActivity;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.CoordinateStore;
import unnamed.KalmanFilter;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;
import unnamed.ServiceState;
import unnamed.SyncProcess;

public class LocationUpdatesService extends Service implements LocationTracker.LocationUpdateListener {

  private static final String TAG = "LocationUpdatesService";

  private static final String PKG = "com.ixlara.tracking";

  /**
   * Boolean extra set only on the intent behind the notification's stop action; onStartCommand
   * reads it to tell that tap apart from an ordinary start.
   */
  private static final String EXTRA_STARTED_FROM_NOTIFICATION = PKG + ".started_from_notification";

  /**
   * The same id is used by startForeground and by notify in onLocationUpdate, so each update
   * replaces the foreground notification instead of adding a second one.
   */
  private static final int NOTIFICATION_ID = 12345678;

  /**
   * LocalBinder declares no members, so binding gives clients no methods of this service; binding
   * mainly drives the foreground switching in onBind and onUnbind.
   */
  public final LocalBinder binder = new LocalBinder();

  public Handler handler;

  /**
   * Set by onConfigurationChanged and cleared by onBind and onRebind; onUnbind skips going
   * foreground while it is true.
   */
  public boolean isConfigChanging = false;
  public NotificationManager notificationManager;

  @Override
  public final void onCreate() {
    HandlerThread handlerThread = new HandlerThread(TAG);
    handlerThread.start();
    // Work posted to this handler runs on its own background thread. onDestroy clears whatever is
    // still pending and ends the thread.
    handler = new Handler(handlerThread.getLooper());
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    LocationTracker tracker = LocationTracker.getInstance();
    // One-time setup of the tracker and the log
    synchronized (tracker) {
      // Locking on the tracker and testing initialized means only the first onCreate in the
      // process does this setup; later ones keep the existing listener, log list and sync process.
      if (!tracker.initialized) {
        tracker.listener = this;
        LogManager.getInstance().logListener = tracker.listener;
        LogManager logManager = LogManager.getInstance();
        logManager.application = AppHelper.application;
        logManager.notificationManager = (NotificationManager) logManager.application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Replaces any log entries kept so far with an empty list.
        logManager.entries = new ArrayList<>();
        tracker.coordinateStore = new CoordinateStore(AppHelper.application);
        tracker.lastLocation = null;
        tracker.createdAt = System.currentTimeMillis();
        tracker.lastUpdateAt = System.currentTimeMillis();
        tracker.setState(ServiceState.STARTED);
        LogManager.getInstance().log(1, true, tracker.status.label);
        // The sync process uses the tracker's own sync config and reports back to the tracker,
        // which is its callback.
        SyncProcess.Builder syncBuilder = new SyncProcess.Builder(AppHelper.application);
        syncBuilder.config = tracker.getSyncConfig();
        syncBuilder.callback = tracker;
        tracker.syncProcess = syncBuilder.build();
        tracker.kalmanFilter = new KalmanFilter();
        tracker.initialized = true;
      }
    }
    // Runs outside the guarded block, so permissions are rechecked on every onCreate.
    LocationTracker.getInstance().checkPermissions();
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // Called first on every start, which meets Android's rule that a service launched with
    // startForegroundService, as MyApplication does from Android O, must promptly go foreground.
    startForeground(NOTIFICATION_ID, buildForegroundNotification());
    Log.i(TAG, "Service started");
    boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
    if (startedFromNotification) {
      LocationTracker tracker = LocationTracker.getInstance();
      if (!tracker.initialized) {
        Log.i(TAG, "Initialize SyncProcess before calling this method.");
      } else {
        // Stopping the sync client needs the sync process built during onCreate's setup, hence the
        // initialized check.
        tracker.syncProcess.client.stop();
      }
      stopSelf();
    }
    // START_NOT_STICKY: if the system kills the process, the service is not recreated until
    // something starts it again.
    return START_NOT_STICKY;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    isConfigChanging = true;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    Log.i(TAG, "in onBind()");
    // A bound client is in view, so the service leaves the foreground and its notification is
    // removed.
    stopForeground(true);
    isConfigChanging = false;
    return binder;
  }

  @Override
  public final void onRebind(Intent intent) {
    Log.i(TAG, "in onRebind()");
    stopForeground(true);
    isConfigChanging = false;
    super.onRebind(intent);
  }

  @Override
  public final boolean onUnbind(Intent intent) {
    Log.i(TAG, "Last client unbound from service");
    // After a configuration change the client unbinds and binds again, so going foreground in
    // between is skipped.
    if (!isConfigChanging) {
      Log.i(TAG, "Starting foreground service");
      startForeground(NOTIFICATION_ID, buildForegroundNotification());
    }
    // Returning true makes the system call onRebind, not onBind, when a client binds again.
    return true;
  }

  @Override
  public final void onDestroy() {
    // Pending work is dropped before the looper quits, so nothing posted runs after the service is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
    handler.getLooper().quit();
  }

  /**
   * Builds the ongoing, high-priority notification with two actions: one opens MainActivity,
   * reusing an existing instance through CLEAR_TOP and SINGLE_TOP, and one starts this service
   * with the stop extra.
   */
  public final Notification buildForegroundNotification() {
    Intent intent = new Intent(this, LocationUpdatesService.class);
    String text = getString(R.string.app_name);
    String serviceRunning = getString(R.string.service_running);
    intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
    // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and updates it with the
    // latest extras.
    PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    Intent activityIntent = new Intent(this, MainActivity.class);
    activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
    // The channel has to exist before a notification using its id is posted on Android O and
    // later.
    NotificationChannels.create(this);
    String channelId = NotificationChannels.CHANNEL_ID;
    String editSettings = getString(R.string.launch_activity);
    NotificationBuilder builder = new NotificationBuilder(this, channelId);
    builder.actions.add(new NotificationCompat.Action(R.drawable.ic_launch, editSettings, pendingIntent));
    builder.actions.add(new NotificationCompat.Action(R.drawable.ic_track_changes, getString(R.string.stop_tracking), servicePendingIntent));
    builder.contentTitle = NotificationBuilder.limitCharSequenceLength(text);
    builder.contentText = NotificationBuilder.limitCharSequenceLength(serviceRunning);
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    builder.priority = NotificationCompat.PRIORITY_HIGH;
    builder.notification.icon = R.drawable.ic_track_changes;
    builder.notification.tickerText = NotificationBuilder.limitCharSequenceLength(serviceRunning);
    builder.notification.when = System.currentTimeMillis();
    return builder.build();
  }

  public final class LocalBinder extends Binder {
  }

  @Override
  public final void onLocationUpdate(Location location) {
    Log.i(TAG, "New location: " + location);
    boolean inForeground = false;
    ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    // Scans the running services for this class and stops at the first foreground entry; while a
    // client is bound the service is not foreground, so no notification is posted.
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (getClass().getName().equals(service.service.getClassName())) {
        if (service.foreground) {
          inForeground = true;
          break;
        }
      }
    }
    if (inForeground) {
      notificationManager.notify(NOTIFICATION_ID, buildForegroundNotification());
    }
  }
}
