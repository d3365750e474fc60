package com.ixlara.tracking;

import android.content.Intent;
import android.widget.TextView;

import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.server.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: MyApplication, the service it starts, then
 * the launcher activity, with the tracking server replacement on 127.0.0.1, and prints the main
 * screen. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

  @Test
  public void launch() throws Exception {
    TrackingServer server = TrackingServer.startForApp();
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    Robolectric.buildService(LocationUpdatesService.class, service).create().startCommand(0, 1);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    System.out.println("Tracking server replacement: " + server.baseUrl());
    System.out.println("Device id:      " + ((TextView) main.findViewById(R.id.device_id_txt)).getText());
    System.out.println("Version:        " + ((TextView) main.findViewById(R.id.app_version_txt)).getText());
    System.out.println("Service status: " + ((TextView) main.findViewById(R.id.service_status_txt)).getText());
    System.out.println("Log:            " + ((TextView) main.findViewById(R.id.log_txt)).getText());
    LocationTracker.getInstance().syncProcess.client.stop();
    server.stop();
  }
}
