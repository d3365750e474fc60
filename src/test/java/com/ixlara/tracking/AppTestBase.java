package com.ixlara.tracking;

import android.app.Application;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.server.TrackingServer;

import org.acra.ACRA;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import unnamed.AppHelper;
import unnamed.DeviceIdentity;
import unnamed.DeviceProvider;
import unnamed.LocalBroadcastManager;
import unnamed.SettingsManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps the app's static state from test to test; this clears it after each test, so
 * that the next test's MyApplication starts the process afresh. Robolectric runs no job that the
 * app start gives JobScheduler, and its WorkManager takes the app for a secondary process (the
 * app's ApplicationInfo has no process name once the manifest has application meta-data), so the
 * start-up wake-up work runs only where a test runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected TrackingServer server;

  protected static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  protected static void idleMain() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for a background thread's result, running the main looper meanwhile. */
  protected static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 500 && !condition.call(); i++) {
      Thread.sleep(10);
      idleMain();
    }
    idleMain();
  }

  @After
  public final void resetProcess() throws Exception {
    if (server != null) {
      server.stop();
    }
    clearProcessState();
  }

  /**
   * Clears what the process keeps in static fields, ACRA's and WorkManager's among them, as a new
   * process start finds it.
   */
  protected static void clearProcessState() throws Exception {
    LocationTracker tracker = LocationTracker.instance;
    if (tracker != null && tracker.syncProcess != null) {
      tracker.syncProcess.client.stop();
    }
    LocationTracker.instance = null;
    SettingsManager.instance = null;
    DeviceProvider.instance = null;
    DeviceIdentity.cached = null;
    LocalBroadcastManager.instance = null;
    MainActivity.isActive = false;
    AppHelper.initialized = false;
    for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
      Field field = WorkManagerImpl.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
    Field acraApplication = ACRA.class.getDeclaredField("mApplication");
    acraApplication.setAccessible(true);
    acraApplication.set(null, null);
  }
}
