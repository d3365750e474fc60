package com.ixlara.tracking;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.ixlara.tracking.corelib.util.HttpSenderFactory;
import com.ixlara.tracking.corelib.util.MyEmailIntentSenderFactory;
import com.ixlara.tracking.server.TrackingServer;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ConfigurationBuilder;
import org.junit.Test;

import unnamed.FormUris;
import unnamed.PreferenceStore;
import unnamed.SettingsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogAndSettingsTest extends AppTestBase {

  private static int notificationCount() {
    return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
  }

  @Test
  public void logKeepsWarningsAndErrorsNewestFirstAtMostHundredAndNotifiesAsSettingsSay() {
    LogManager log = LogManager.getInstance();
    log.entries.clear();
    log.log(1, true, "info");
    log.log(2, true, "warning");
    log.log(3, true, "error");
    String[] lines = log.getText().split("\n");
    assertEquals(2, lines.length);
    assertTrue(lines[0].startsWith("Error: ") && lines[0].endsWith(" - error"));
    assertTrue(lines[1].endsWith(" - warning"));
    assertEquals(0, notificationCount());

    SettingsManager.setValue(SettingsDTO.SettingType.SHOW_NOTIF_ERROR, true);
    log.log(3, false, "quiet");
    assertEquals(0, notificationCount());
    log.log(3, true, "loud");
    assertEquals(1, notificationCount());

    for (int i = 0; i < 120; i++) {
      log.log(2, false, "w" + i);
    }
    assertEquals(100, log.entries.size());
    assertTrue(log.entries.get(0).message.endsWith(" - w119"));
  }

  @Test
  public void settingsHaveDefaultsAndAChangeSurvivesANewLoad() {
    assertEquals(10000L, SettingsManager.getLong(SettingsDTO.SettingType.MIN_TIME_BETWEEN_UPDATES));
    assertFalse(SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
    SettingsManager.setValue(SettingsDTO.SettingType.SHOW_DEBUG_INFO, true);
    SettingsManager.setValue(SettingsDTO.SettingType.SERVER_BASE_URL, "http://127.0.0.1:1/");
    PreferenceStore.save(SettingsManager.getInstance().settings);

    SettingsManager.instance = null;
    assertTrue(SettingsManager.getBoolean(SettingsDTO.SettingType.SHOW_DEBUG_INFO));
    assertEquals("http://127.0.0.1:1/public/v1/crash_report", FormUris.getReportUri());
  }

  @Test
  public void crashReportIsPostedToTheServerAndMailedWhenAsked() throws Exception {
    server = TrackingServer.startForApp();
    ACRAConfiguration config = new ConfigurationBuilder(app())
        .setCustomReportContent(ReportField.STACK_TRACE)
        .setFormUri(FormUris.getReportUri()).setMailTo("crash-reports@mail.example").build();
    CrashReportData report = new CrashReportData();
    report.putString(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");

    new HttpSenderFactory().create(app(), config).send(app(), report);
    assertEquals(1, server.crashReports.size());
    assertTrue(server.crashReports.get(0).contains("boom"));

    new MyEmailIntentSenderFactory().create(app(), config).send(app(), report);
    Intent mail = shadowOf(app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("crash-reports@mail.example", mail.getData().getSchemeSpecificPart());
  }
}
