/*
 * Tests the tracking core: the LocationTracker that LocationUpdatesService brings up, its
 * filtering and storing of fixes, SyncProcess sending to the local TrackingServer, alive signals,
 * alerts from the main screen, device identity, and the encryption shared with the server.
 * startTracking has to run before the tracker field is used, because creating the service is what
 * brings up the tracker.
 */
package com.ixlara.tracking;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.corelib.data.domainentities.dtos.DeviceDTO;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.ormlite.entity.Config;
import com.ixlara.tracking.server.TrackingServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ConfigRepository;
import unnamed.CryptoHelper;
import unnamed.DeviceIdGenerator;
import unnamed.DeviceProvider;
import unnamed.ServiceState;
import unnamed.SettingsManager;
import unnamed.SyncProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingCoreTest extends AppTestBase {
  /**
   * Set by startTracking to the tracker singleton; stays null in tests that do not call it.
   */
  private LocationTracker tracker;

  @Before
  public void startServer() throws Exception {
    server = TrackingServer.startForApp();
  }

  /**
   * The permission is granted before the service is created, because the tracker checks it at
   * start and registers no listener without it.
   */
  private void startTracking(boolean permission) {
    if (permission) {
      shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    Robolectric.buildService(LocationUpdatesService.class).create();
    tracker = LocationTracker.getInstance();
  }

  private static void saveConfig() {
    Config config = new Config();
    config.setTrackingEnabled(true);
    assertTrue(new ConfigRepository(app()).saveConfig(config));
  }

  /**
   * Builds a GPS fix with a fixed longitude; the tests vary only latitude, accuracy and time.
   */
  private static Location fix(double lat, float accuracy, long time) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(-3.7);
    location.setAccuracy(accuracy);
    location.setTime(time);
    return location;
  }

  private static String deviceId() {
    return DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID();
  }

  @Test
  public void fixesFromTheEnabledProvidersAreFilteredSmoothedAndStoredAsLocal() throws Exception {
    // With USE_NETWORK off, only the GPS provider is requested, at 10000 ms and 20 m, and no
    // network request is made.
    SettingsManager.setValue(SettingsDTO.SettingType.USE_NETWORK, false);
    startTracking(true);
    LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    assertEquals(10000L, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    assertEquals(20f, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getMinUpdateDistanceMeters(), 0f);
    assertTrue(shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

    long now = System.currentTimeMillis();
    // The simulated fix is handled only once the main looper runs, hence idleMain before the
    // checks.
    shadowOf(manager).simulateLocation(fix(40.4, 10f, now));
    idleMain();
    assertEquals(1, tracker.coordinateStore.getLocal().size());
    assertEquals(40.4, tracker.lastLocation.getLatitude(), 1e-9);

    // A fix with 500 m accuracy and a one-degree jump in latitude (about 111 km) a minute later
    // are both rejected, so the store still holds one fix.
    tracker.onLocationChanged(fix(40.4001, 500f, now + 60000));
    tracker.onLocationChanged(fix(41.4, 10f, now + 60000));
    assertEquals(1, tracker.coordinateStore.getLocal().size());

    // A close and accurate fix is stored, and lastLocation is smoothed: its latitude lies strictly
    // between the previous 40.4 and the new 40.401.
    tracker.onLocationChanged(fix(40.401, 10f, now + 60000));
    assertEquals(2, tracker.coordinateStore.getLocal().size());
    double smoothed = tracker.lastLocation.getLatitude();
    assertTrue(smoothed > 40.4 && smoothed < 40.401);
  }

  @Test
  public void withoutPermissionTheTrackerIsInErrorAndGetsNoUpdates() {
    // Without the permission the tracker goes to ERROR_GETTING_LOCATION and no location listener
    // is registered.
    startTracking(false);
    assertEquals(ServiceState.ERROR_GETTING_LOCATION, tracker.status);
    LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
  }

  @Test
  public void syncSendsLocalFixesMarksThemSentAppliesParametersAndSetsFailureStates() throws Exception {
    startTracking(true);
    SyncProcess sync = tracker.syncProcess;
    long now = System.currentTimeMillis();
    // Stores one fix eight days old and one current, both unsent. With no config saved, send
    // returns false and the state becomes ERROR_LACK_CONFIG.
    tracker.storeLocation(0, fix(40.4, 10f, now - 8L * 24 * 3600 * 1000), false);
    tracker.storeLocation(0, fix(40.5, 10f, now), false);
    assertFalse(sync.send(0, null));
    assertEquals(ServiceState.ERROR_LACK_CONFIG, tracker.status);

    saveConfig();
    server.parameters.put("PERIOD_BETWEEN_ALIVE_SIGNALS", 120000);
    // With a config saved, both fixes reach the server and none stays local, while one row is left
    // in the store. The PERIOD_BETWEEN_ALIVE_SIGNALS parameter set on the server is copied into
    // the settings.
    assertTrue(sync.send(0, null));
    assertEquals(ServiceState.ACTIVE, tracker.status);
    assertEquals(2, server.coordinates.get(deviceId()).size());
    assertTrue(tracker.coordinateStore.getLocal().isEmpty());
    assertEquals(1, tracker.coordinateStore.coordinates().countOf());
    assertEquals(120000L, SettingsManager.getLong(SettingsDTO.SettingType.PERIOD_BETWEEN_ALIVE_SIGNALS));

    // The server's maintenance flag maps to SERVER_UNDER_MAINTENANCE, and a stopped server maps to
    // ERROR_NETWORK.
    server.underMaintenance = true;
    assertFalse(sync.send(0, null));
    assertEquals(ServiceState.SERVER_UNDER_MAINTENANCE, tracker.status);
    server.stop();
    assertFalse(sync.send(0, null));
    assertEquals(ServiceState.ERROR_NETWORK, tracker.status);
  }

  @Test
  public void aliveSignalIsSentWhenForcedOrDueAndItsResultReachesTheListener() throws Exception {
    startTracking(true);
    final AtomicReference<LocationTracker.SendResult> result = new AtomicReference<>();
    LocationTracker.ResultListener<LocationTracker.SendResult> listener = new LocationTracker.ResultListener<LocationTracker.SendResult>() {
      @Override
      public void onResult(LocationTracker.SendResult sent) {
        result.set(sent);
      }
    };
    // A forced send delivers its result through the main-looper handler it is given, so the test
    // waits with await, which idles that looper.
    tracker.sendAliveSignalIfDue(true, listener, new Handler(Looper.getMainLooper()));
    await(() -> result.get() != null);
    assertTrue(result.get().success);
    assertEquals(deviceId(), server.aliveSignals.get(0).get("deviceId").getAsString());

    result.set(null);
    long lastSent = tracker.lastAliveSignalAt;
    // An alive signal that is not forced and not yet due gives no result within 200 ms and leaves
    // lastAliveSignalAt as it was.
    tracker.sendAliveSignalIfDue(false, listener, new Handler(Looper.getMainLooper()));
    Thread.sleep(200);
    idleMain();
    assertEquals(null, result.get());
    assertEquals(lastSent, tracker.lastAliveSignalAt);
  }

  @Test
  public void alertFromTheMainScreenSendsTheLastFixWithItsTypeAndTheShownDeviceId() throws Exception {
    startTracking(true);
    saveConfig();
    tracker.storeLocation(0, fix(40.4, 10f, System.currentTimeMillis()), false);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The alert is expected to carry alertType 1, a timestamp, a coordinates array of two entries
    // and the device id shown on the screen.
    activity.findViewById(R.id.critical_alert_btn).performClick();
    await(() -> server.alerts.size() == 1);
    JsonObject alert = server.alerts.get(0);
    assertEquals(1, alert.get("alertType").getAsInt());
    assertTrue(alert.has("alertDatetime"));
    assertEquals(2, alert.getAsJsonArray("coordinates").size());
    assertEquals(((TextView) activity.findViewById(R.id.device_id_txt)).getText().toString(), alert.get("deviceId").getAsString());
  }

  @Test
  public void deviceIdentityIsStableAndUnlicensed() {
    // Two separate initialisations give the same UUID. The serialized info reports UNLICENSED and
    // a complexDeviceID 64 characters long.
    DeviceDTO first = new DeviceDTO();
    first.initDeviceInfo();
    DeviceDTO second = new DeviceDTO();
    second.initDeviceInfo();
    assertEquals(first.getDeviceUUID(), second.getDeviceUUID());
    JsonObject json = com.google.gson.JsonParser.parseString(new DeviceIdGenerator().serialize(first)).getAsJsonObject();
    assertEquals("UNLICENSED", json.get("appVersionType").getAsString());
    assertEquals(64, json.get("complexDeviceID").getAsString().length());
  }

  @Test
  public void whatTheAppEncryptsTheServerDecryptsAndBack() throws Exception {
    // The non-ASCII character checks the text encoding in both directions, and the ciphertext must
    // not contain the plain key name.
    String text = "{\"deviceId\":\"é-1\"}";
    String encrypted = CryptoHelper.getInstance().encrypt(text);
    assertFalse(encrypted.contains("deviceId"));
    assertEquals(text, TrackingServer.decrypt(encrypted));
    assertEquals(text, CryptoHelper.getInstance().decrypt(TrackingServer.encrypt(text)));
  }
}
