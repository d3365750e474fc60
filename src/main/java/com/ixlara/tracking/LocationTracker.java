/*
 * Keeps one process-wide tracker that registers a listener for each enabled location provider,
 * filters and stores the fixes those listeners deliver, and publishes state changes as local
 * broadcasts. checkPermissions drives registration: it reads the settings, replaces each
 * provider's listener and moves the state on to ACTIVE from STARTED or ERROR_GETTING_LOCATION.
 * Each fix goes through onLocationChanged, which drops stale, inaccurate or implausibly fast
 * fixes, smooths the rest with the Kalman filter and stores them through storeLocation. After a
 * successful store it notifies the listener and broadcasts LOCATION_CHANGED. Alive signals are
 * posted on their own thread at most once per configured period unless forced.
 */
package com.ixlara.tracking;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.ormlite.entity.AppRequest;
import com.ixlara.tracking.ormlite.entity.AppResponse;
import com.ixlara.tracking.ormlite.entity.Coordinate;

import unnamed.AppHelper;
import unnamed.CoordinateStore;
import unnamed.DeviceProvider;
import unnamed.ErrorLogger;
import unnamed.KalmanFilter;
import unnamed.LocalBroadcastManager;
import unnamed.LocationCallbacks;
import unnamed.PermissionChecker;
import unnamed.ServiceState;
import unnamed.SettingsManager;
import unnamed.SyncProcess;

/**
 * Process-wide tracker: takes location updates from the enabled providers, filters and stores
 * them, and keeps the service state that the screens show.
 */
public final class LocationTracker implements LocationCallbacks {

  /**
   * Both actions go out through LocalBroadcastManager, so only receivers in this process see them.
   * STATUS_CHANGED carries the new ServiceState in the ExtraStatusField extra; LOCATION_CHANGED
   * carries no extras and follows each stored fix.
   */
  public static final String ACTION_STATUS_CHANGED = "com.ixlara.tracking.intent.action.STATUS_CHANGED";
  public static final String ACTION_LOCATION_CHANGED = "com.ixlara.tracking.intent.action.LOCATION_CHANGED";

  /**
   * Receives each fix after filtering and smoothing; fixes that come through the provider
   * listeners arrive on the main thread.
   */
  public interface LocationUpdateListener extends LogManager.LogListener {
    void onLocationUpdate(Location location);
  }

  public interface ResultListener<T> {
    /**
     * Default no-op, so a caller can pass a listener that ignores the result.
     */
    default void onResult(T result) {
    }
  }

  /**
   * Outcome of a request to the server.
   */
  public static final class SendResult {
    /**
     * True only when a response came back with SyncProcess.RESPONSE_OK.
     */
    public final boolean success;
    /**
     * The server's message, the exception's message, or null when no response came back.
     */
    public final String message;

    public SendResult(boolean success, String message) {
      this.success = success;
      this.message = message;
    }
  }

  public static LocationTracker instance;

  public boolean initialized;
  public LocationUpdateListener listener;
  /**
   * coordinateStore, syncProcess and kalmanFilter are used without null checks, so they must be
   * assigned before any fix or send arrives.
   */
  public CoordinateStore coordinateStore;
  /**
   * The last stored fix, which the time and speed checks in onLocationChanged compare against; it
   * is null until the first fix is stored.
   */
  public Location lastLocation;
  public long createdAt;
  /**
   * Wall-clock time of the last accepted fix, not the fix's own time.
   */
  public long lastUpdateAt;
  /**
   * Starts at 0, so the first non-forced call is due unless the period is longer than the whole
   * current epoch time.
   */
  public long lastAliveSignalAt;
  public ServiceState status = ServiceState.INACTIVE;
  public SyncProcess syncProcess;
  public KalmanFilter kalmanFilter;
  /** One listener per provider: a listener registered again would replace its registration. */
  public final Map<String, android.location.LocationListener> providerListeners = new HashMap<>();

  /**
   * Synchronized so that two threads cannot create two trackers.
   */
  public static synchronized LocationTracker getInstance() {
    if (instance == null) {
      instance = new LocationTracker();
    }
    return instance;
  }

  /**
   * Sets the state and broadcasts STATUS_CHANGED with it.
   */
  public final void setState(ServiceState state) {
    // Assigned before the broadcast so that a receiver reading status sees the new value; the
    // broadcast goes out even when the state did not change.
    status = state;
    Intent intent = new Intent(ACTION_STATUS_CHANGED);
    intent.putExtra("ExtraStatusField", state);
    LocalBroadcastManager.getInstance(AppHelper.application).sendBroadcast(intent);
  }

  public final SyncProcess.SyncConfig getSyncConfig() {
    return new SyncProcess.SyncConfig();
  }

  /**
   * With location permission, (re)requests updates from the providers that the settings enable;
   * without it, sets the error state.
   */
  public final void checkPermissions() {
    Context context = AppHelper.application;
    if (!PermissionChecker.hasLocationPermissions(context)) {
      setState(ServiceState.ERROR_GETTING_LOCATION);
      return;
    }
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Read once per call and shared by all three providers, so changed settings take effect only
    // on the next checkPermissions.
    long minTime = SettingsManager.getLong(SettingsDTO.SettingType.MIN_TIME_BETWEEN_UPDATES);
    float minDistance = SettingsManager.getLong(SettingsDTO.SettingType.MIN_DISTANCE_CHANGE_FOR_UPDATES);
    requestUpdates(manager, LocationManager.GPS_PROVIDER, SettingsDTO.SettingType.USE_GPS, minTime, minDistance);
    requestUpdates(manager, LocationManager.NETWORK_PROVIDER, SettingsDTO.SettingType.USE_NETWORK, minTime, minDistance);
    requestUpdates(manager, LocationManager.PASSIVE_PROVIDER, SettingsDTO.SettingType.USE_PASSIVE, minTime, minDistance);
    // Only STARTED or ERROR_GETTING_LOCATION become ACTIVE; STOPPED, ERROR_NETWORK and ACTIVE stay
    // as they are.
    if (status == ServiceState.ERROR_GETTING_LOCATION || status == ServiceState.STARTED) {
      setState(ServiceState.ACTIVE);
    }
  }

  private void requestUpdates(LocationManager manager, String provider, SettingsDTO.SettingType setting, long minTime, float minDistance) {
    // The old listener is removed first, so repeated calls never stack registrations, and a
    // provider turned off in the settings loses its listener.
    android.location.LocationListener previous = providerListeners.remove(provider);
    if (previous != null) {
      manager.removeUpdates(previous);
    }
    // The provider must be enabled in the settings and must also exist on the device.
    if (SettingsManager.getBoolean(setting) && manager.getAllProviders().contains(provider)) {
      // A new listener object is made for each registration and kept in the map, because
      // removeUpdates needs that same instance.
      android.location.LocationListener providerListener = this::onLocationChanged;
      providerListeners.put(provider, providerListener);
      // Callbacks run on the main looper.
      manager.requestLocationUpdates(provider, minTime, minDistance, providerListener, Looper.getMainLooper());
    }
  }

  /**
   * Drops a fix not newer than the last one, less accurate than MIN_ACCURACY_ACCEPTED or implying
   * more than MAX_SPEED_FOR_UPDATES km/h from the last one; smooths and stores the rest.
   */
  @Override
  public final void onLocationChanged(Location location) {
    // Equal or older times are dropped, so the same fix reported twice, for example again by the
    // passive provider, is stored only once; this also keeps the speed divisor below above zero.
    if (lastLocation != null && location.getTime() <= lastLocation.getTime()) {
      return;
    }
    // A fix without accuracy passes this check.
    if (location.hasAccuracy() && location.getAccuracy() > SettingsManager.getLong(SettingsDTO.SettingType.MIN_ACCURACY_ACCEPTED)) {
      return;
    }
    if (lastLocation != null) {
      // Metres divided by seconds, times 3.6, gives km/h. For example, 100 m in 10000 ms is 10
      // m/s, which is 36 km/h.
      double kmPerHour = location.distanceTo(lastLocation) / ((location.getTime() - lastLocation.getTime()) / 1000d) * 3.6d;
      if (kmPerHour > SettingsManager.getLong(SettingsDTO.SettingType.MAX_SPEED_FOR_UPDATES)) {
        return;
      }
    }
    // The filter keeps its state across calls, and only fixes that passed the checks above feed
    // it.
    kalmanFilter.process(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
    // The copy keeps the original's time, accuracy and provider; only the position is replaced by
    // the smoothed one.
    Location filtered = new Location(location);
    filtered.setLatitude(kalmanFilter.lat);
    filtered.setLongitude(kalmanFilter.lng);
    try {
      // Alert type 0 and no immediate send, so the fix is only stored locally.
      storeLocation(0, filtered, false);
    } catch (Exception e) {
      ErrorLogger.error("LocationTracker", e.getMessage(), e);
      // Returning here skips lastUpdateAt, the listener and the broadcast, so none of them report
      // a fix that was not stored.
      return;
    }
    lastUpdateAt = System.currentTimeMillis();
    if (listener != null) {
      listener.onLocationUpdate(filtered);
    }
    LocalBroadcastManager.getInstance(AppHelper.application).sendBroadcast(new Intent(ACTION_LOCATION_CHANGED));
  }

  /**
   * Stores the fix as a LOCAL coordinate and keeps it as the last location; with sendNow the
   * stored coordinates are sent at once, with the alert type and time when alertType is not 0.
   */
  public final void storeLocation(int alertType, Location location, boolean sendNow) throws java.sql.SQLException {
    if (location != null) {
      coordinateStore.store(new Coordinate(location, Coordinate.Status.LOCAL));
      // Set only after the insert succeeds, so a failed store leaves the last location unchanged.
      lastLocation = location;
    }
    // With a null location and sendNow, nothing is stored, but the send still runs.
    if (sendNow) {
      syncProcess.send(alertType, SyncProcess.formatTime(System.currentTimeMillis()));
    }
  }

  /**
   * Sends an alive signal when forced or when PERIOD_BETWEEN_ALIVE_SIGNALS has passed since the
   * last one, on its own thread; the result reaches the listener on the handler.
   */
  public final void sendAliveSignalIfDue(boolean force, final ResultListener<SendResult> resultListener, final Handler handler) {
    long now = System.currentTimeMillis();
    // For example, with a period of 600000 ms, the last signal at 1000000 and now at 1300000,
    // 300000 is less than 600000, so nothing is sent.
    if (!force && now - lastAliveSignalAt < SettingsManager.getLong(SettingsDTO.SettingType.PERIOD_BETWEEN_ALIVE_SIGNALS)) {
      return;
    }
    // Set before the thread starts, so a call made during a send is not due again, and a failed
    // send still waits out the full period.
    lastAliveSignalAt = now;
    // The network call runs off the caller's thread, and each call that is due starts its own
    // thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        SendResult result;
        try {
          AppRequest request = new AppRequest();
          request.setDeviceId(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID());
          request.setTimestamp(System.currentTimeMillis());
          AppResponse response = syncProcess.post("send_alive_signal", request);
          // A null response counts as a failure with a null message.
          result = new SendResult(response != null && response.getCode() == SyncProcess.RESPONSE_OK,
              response == null ? null : response.getMessage());
        } catch (Exception e) {
          result = new SendResult(false, e.getMessage());
        }
        // Logged on the worker thread whether or not a listener was given.
        LogManager.getInstance().log(result.success ? 1 : 2, false, "Alive signal: " + result.message);
        final SendResult sent = result;
        // Without both a listener and a handler the result is only logged; with both, the listener
        // runs on the handler's thread.
        if (resultListener != null && handler != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              resultListener.onResult(sent);
            }
          });
        }
      }
    }, "AliveSignal").start();
  }

  @Override
  public final void onStatusChanged(int state) {
    // state is a ServiceState ordinal, and a value outside the enum's range throws
    // ArrayIndexOutOfBoundsException.
    setState(ServiceState.values()[state]);
  }

  @Override
  public final void onProviderEnabled() {
    // Running the registration again picks up the newly enabled provider.
    checkPermissions();
  }

  @Override
  public final void onProviderDisabled(int reason) {
  }

  @Override
  public final void onStop() {
    setState(ServiceState.STOPPED);
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onConnectionFailed() {
    // checkPermissions does not turn this state back into ACTIVE.
    setState(ServiceState.ERROR_NETWORK);
  }
}
