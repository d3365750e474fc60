/*
 * Builder.build creates the process and starts its Client, whose single-thread scheduler calls
 * send(0, null) again and again with the configured delay until stop. send checks the stored
 * config and posts the LOCAL coordinates as an encrypted request. On success it marks them sent,
 * applies the server's parameters, prunes old coordinates and reports ACTIVE. Every outcome is
 * logged and reaches the LocationCallbacks. send is synchronized, so a timed run and a direct call
 * never overlap.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import com.ixlara.tracking.LogManager;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.ormlite.entity.AppRequest;
import com.ixlara.tracking.ormlite.entity.AppResponse;
import com.ixlara.tracking.ormlite.entity.Config;
import com.ixlara.tracking.ormlite.entity.Coordinate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the stored LOCAL coordinates to the tracking server every PERIOD_BETWEEN_SENDINGS and
 * reports the outcome to its callback as a ServiceState ordinal.
 */
public final class SyncProcess {
  /**
   * The response code that means success; any other code fails the send.
   */
  public static final int RESPONSE_OK = 1;

  public final Context context;
  public final SyncConfig config;
  public final LocationCallbacks callback;
  public final CoordinateStore store;
  public final Client client;
  public final DeviceIdGenerator serializer = new DeviceIdGenerator();

  /**
   * What each request asks the server for.
   */
  public static final class SyncConfig {
    public boolean saveHistory = true;
    public boolean returnParameters = true;
  }

  public static final class Builder {
    public final Context context;
    public SyncConfig config;
    public LocationCallbacks callback;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The callback must be set on the builder before build, because starting the client calls
     * onStart right away.
     */
    public final SyncProcess build() {
      SyncProcess process = new SyncProcess(this);
      process.client.start();
      return process;
    }
  }

  /**
   * Runs the periodic sending on its own thread until stopped.
   */
  public final class Client implements Runnable {
    public ScheduledExecutorService executor;

    public final synchronized void start() {
      executor = Executors.newSingleThreadScheduledExecutor();
      // The period is read once per start, so a changed setting takes effect only after stop and
      // start; the first send waits one full period.
      long period = SettingsManager.getLong(SettingsDTO.SettingType.PERIOD_BETWEEN_SENDINGS);
      // With a fixed delay, the next run is timed from the end of the previous one, so slow
      // requests never make runs pile up.
      executor.scheduleWithFixedDelay(this, period, period, TimeUnit.MILLISECONDS);
      callback.onStart();
    }

    public final synchronized void stop() {
      // Stopping a stopped client does nothing, so onStop is not called twice; shutdownNow
      // interrupts a send that is in progress.
      if (executor != null) {
        executor.shutdownNow();
        executor = null;
        callback.onStop();
      }
    }

    @Override
    public final void run() {
      send(0, null);
    }
  }

  public SyncProcess(Builder builder) {
    context = builder.context;
    config = builder.config;
    callback = builder.callback;
    store = new CoordinateStore(context);
    client = new Client();
  }

  /**
   * Sends the LOCAL coordinates now, with the alert type and time when alertType is not 0.
   * Returns whether the server took them.
   */
  public final synchronized boolean send(int alertType, String alertDatetime) {
    try {
      Config saved = store.getConfig();
      // Without a saved config, or with tracking disabled, nothing is sent.
      if (saved == null || !saved.isTrackingEnabled()) {
        return fail(ServiceState.ERROR_LACK_CONFIG, null);
      }
      List<Coordinate> coordinates = store.getLocal();
      AppRequest request = new AppRequest();
      request.setDeviceId(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID());
      request.setCoordinates(coordinates);
      request.setTimestamp(System.currentTimeMillis());
      request.setSaveHistory(config.saveHistory);
      request.setReturnParameters(config.returnParameters);
      // An alert type of 0 means no alert, so neither alert field is set.
      if (alertType != 0) {
        request.setAlertType(alertType);
        request.setAlertDatetime(alertDatetime);
      }
      AppResponse response = post("send_coordinates", request);
      if (response == null || response.getCode() != RESPONSE_OK) {
        return fail(ServiceState.ERROR_SYNC_PROCESS, response == null ? null : response.getMessage());
      }
      // Only the coordinates read into this request are marked, not any stored while it was in
      // flight.
      store.markSent(coordinates);
      applyParameters(response.getParameters());
      // The cutoff is now minus the keep time in milliseconds; with a keep time of 3600000 and now
      // at 10000000, the cutoff is 6400000.
      store.removeOlderThan(System.currentTimeMillis()
          - SettingsManager.getLong(SettingsDTO.SettingType.MAX_TIME_TO_KEEP_COORDINATES));
      callback.onStatusChanged(ServiceState.ACTIVE.ordinal());
      return true;
    } catch (HttpUtils.HttpStatusException e) {
      // This catch must come before the IOException one, since HttpStatusException is an
      // IOException; 503 reports maintenance and any other status a sync error.
      return fail(e.status == 503 ? ServiceState.SERVER_UNDER_MAINTENANCE : ServiceState.ERROR_SYNC_PROCESS, e.getMessage());
    } catch (java.io.IOException e) {
      // Other I/O failures, such as timeouts or no network, go to onConnectionFailed and are
      // logged without a new status.
      callback.onConnectionFailed();
      LogManager.getInstance().log(3, true, ServiceState.ERROR_NETWORK.label + ": " + e.getMessage());
      return false;
    } catch (Exception e) {
      // Anything else, including failures in the store or in applyParameters, is logged with its
      // stack trace and reported as a sync error.
      ErrorLogger.error("SyncProcess", e.getMessage(), e);
      return fail(ServiceState.ERROR_SYNC_PROCESS, e.getMessage());
    }
  }

  /**
   * Posts the request encrypted to the server's path and reads its encrypted answer.
   */
  public final AppResponse post(String path, AppRequest request) throws java.io.IOException {
    // Example: a base of B/ becomes B/public/%s/send_coordinates, and for version code 12
    // formatUrl turns it into B/public/v12/send_coordinates.
    String url = VersionUtils.formatUrl(SettingsManager.getString(SettingsDTO.SettingType.SERVER_BASE_URL) + "public/%s/" + path);
    // The serialized request is encrypted into the text body, and the answer is decrypted before
    // it is read back as an AppResponse.
    String answer = HttpUtils.post(url, CryptoHelper.getInstance().encrypt(serializer.serialize(request)));
    return serializer.deserialize(AppResponse.class, CryptoHelper.getInstance().decrypt(answer));
  }

  /**
   * Formats a time in milliseconds in the device's time zone, as year-month-day
   * hours:minutes:seconds on a 24-hour clock.
   */
  public static String formatTime(long time) {
    return DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
  }

  /**
   * Always returns false, so callers can return its result directly; a message, when present, is
   * appended to the state's label.
   */
  private boolean fail(ServiceState state, String message) {
    callback.onStatusChanged(state.ordinal());
    LogManager.getInstance().log(3, true, message == null ? state.label : state.label + ": " + message);
    return false;
  }

  /**
   * Settings the server returns, by setting name, replace the current ones and are kept.
   */
  private void applyParameters(Map<String, Object> parameters) {
    if (parameters == null || parameters.isEmpty()) {
      return;
    }
    for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
      // valueOf throws IllegalArgumentException for a name with no matching setting; that ends the
      // loop, so earlier values stay changed in memory but are not saved.
      SettingsDTO.SettingType type = SettingsDTO.SettingType.valueOf(parameter.getKey());
      Object current = SettingsManager.getValue(type);
      Object value = parameter.getValue();
      // Numbers are converted to the type the setting already holds, so a Long setting stays a
      // Long for getLong and for PreferenceStore's putLong.
      if (current instanceof Long) {
        value = ((Number) value).longValue();
      } else if (current instanceof Integer) {
        value = ((Number) value).intValue();
      }
      SettingsManager.setValue(type, value);
    }
    SettingsManager manager = SettingsManager.getInstance();
    // The save runs under the manager's lock, so no setValue can change the map while it is being
    // written.
    synchronized (manager) {
      PreferenceStore.save(manager.settings);
    }
  }
}
