/*
 * Exercises the log and settings from outside: LogManager entries and their notifications,
 * SettingsManager defaults and persistence through PreferenceStore, and a crash report that ACRA
 * hands to its sender service. AppTestBase clears the singletons after each test, so a setting
 * changed here does not reach the next test.
 */
package com.ixlara.tracking;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.server.TrackingServer;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.FormUris;
import unnamed.PreferenceStore;
import unnamed.SettingsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogAndSettingsTest extends AppTestBase {

  /**
   * Reads the number of posted notifications from Robolectric's NotificationManager shadow, the
   * only visible effect of logging.
   */
  private static int notificationCount() {
    return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
  }

  @Test
  public void logKeepsWarningsAndErrorsNewestFirstAtMostHundredAndNotifiesAsSettingsSay() {
    LogManager log = LogManager.getInstance();
    // LogManager is a singleton, so earlier lines are cleared to make the counts below exact.
    log.entries.clear();
    log.log(1, true, "info");
    log.log(2, true, "warning");
    log.log(3, true, "error");
    // The level-1 line is expected to be dropped, leaving the error and then the warning (newest
    // first), with an "Error: " prefix on the error line.
    String[] lines = log.getText().split("\n");
    assertEquals(2, lines.length);
    assertTrue(lines[0].startsWith("Error: ") && lines[0].endsWith(" - error"));
    assertTrue(lines[1].endsWith(" - warning"));
    assertEquals(0, notificationCount());

    // Once SHOW_NOTIF_ERROR is on, the boolean argument decides for each call: false posts nothing
    // and true posts one notification.
    SettingsManager.setValue(SettingsDTO.SettingType.SHOW_NOTIF_ERROR, true);
    log.log(3, false, "quiet");
    assertEquals(0, notificationCount());
    log.log(3, true, "loud");
    assertEquals(1, notificationCount());

    // The 120 warnings come on top of the four earlier entries, yet the list holds 100, and index
    // 0 is the last one written, w119.
    for (int i = 0; i < 120; i++) {
      log.log(2, false, "w" + i);
    }
    assertEquals(100, log.entries.size());
    assertTrue(log.entries.get(0).message.endsWith(" - w119"));
  }

  @Test
  public void settingsHaveDefaultsAndAChangeSurvivesANewLoad() {
    assertTrue(FormUris.getReportUri().startsWith("https://"));
    assertEquals(10000L, SettingsManager.getLong(SettingsDTO.SettingType.MIN_TIME_BETWEEN_UPDATES));
    assertFalse(SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
    SettingsManager.setValue(SettingsDTO.SettingType.SHOW_DEBUG_INFO, true);
    SettingsManager.setValue(SettingsDTO.SettingType.SERVER_BASE_URL, "http://127.0.0.1:1/");
    PreferenceStore.save(SettingsManager.getInstance().settings);

    // Dropping the singleton makes the next read load from storage, and the report URI is then the
    // saved base URL followed by public/v1/crash_report.
    SettingsManager.instance = null;
    assertTrue(SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
    assertEquals("http://127.0.0.1:1/public/v1/crash_report", FormUris.getReportUri());
  }

  @Test
  public void crashReportGoesThroughAcrasSenderServiceToTheServerAndByMailInDebugMode() throws Exception {
    server = TrackingServer.startForApp();
    SettingsManager.setValue(SettingsDTO.SettingType.DEBUG_MODE, true);
    PreferenceStore.save(SettingsManager.getInstance().settings);
    // The next process start sets ACRA up from the saved settings.
    clearProcessState();
    app().onCreate();
    // Clears the services started by onCreate, so the next started service is the one ACRA starts
    // for this report.
    shadowOf(app()).clearStartedServices();

    ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"));
    Intent sender = shadowOf(app()).getNextStartedService();
    assertEquals(SenderService.class.getName(), sender.getComponent().getClassName());
    // The sender service is declared in the ":acra" process, and Robolectric does not start it, so
    // the test builds it and starts it with the captured intent.
    assertEquals(app().getPackageName() + ":acra", app().getPackageManager().getServiceInfo(sender.getComponent(), 0).processName);
    Robolectric.buildService(SenderService.class, sender).create().startCommand(0, 1);
    await(() -> !server.crashReports.isEmpty());
    assertTrue(server.crashReports.get(0).contains("boom"));
    // With DEBUG_MODE on, the report is also offered as an ACTION_SENDTO activity intent whose
    // data holds the recipient address.
    Intent mail = shadowOf(app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("crash-reports@mail.example", mail.getData().getSchemeSpecificPart());
  }
}
