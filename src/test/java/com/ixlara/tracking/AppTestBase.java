package com.ixlara.tracking;

import android.app.Application;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.server.TrackingServer;

import org.junit.After;
import org.junit.Before;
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
 * that the next test's MyApplication starts the process afresh.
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

  /**
   * Lets the wake-up work that the app start enqueues run first: it checks the permissions and
   * tries an alive signal (which fails and logs, as the service is not created), which would
   * otherwise change the tracker's state and the log during a test.
   */
  @Before
  public final void settleStartupWork() throws Exception {
    await(() -> LocationTracker.getInstance().lastAliveSignalAt != 0 && !LogManager.getInstance().entries.isEmpty());
  }

  @After
  public final void resetProcess() throws Exception {
    if (server != null) {
      server.stop();
    }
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
  }
}
