/*
 * Sets up the process when the application starts. It creates the shared app config, and on the
 * first run, guarded by AppHelper.initialized, it records this application in AppHelper,
 * configures ACRA crash reporting and tries to update the security provider and prepare TLS 1.2.
 * It then resets LogManager with this application and a fresh entry list, initializes WorkManager
 * with info-level logging, queues sync work and starts LocationUpdatesService. Failures during
 * crash-reporting or TLS setup are logged or printed, and startup continues past them.
 */
package com.ixlara.tracking;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Configuration;

import com.ixlara.tracking.corelib.util.HttpSenderFactory;
import com.ixlara.tracking.corelib.util.MyEmailIntentSenderFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.config.ConfigurationBuilder;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AppType;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.FormUris;
import unnamed.SyncScheduler;
import unnamed.WorkManagerInstance;

public class MyApplication extends com.ixlara.tracking.corelib.MyApplication {

  @Override
  public final void onCreate() {
    super.onCreate();
    // App Settings
    if (AppConfig.instance == null) {
      AppConfig.instance = new AppConfig();
    }
    AppConfig theme = AppConfig.instance;
    // Locking on the AppHelper class and setting the flag first means a repeat call skips the
    // whole block, including crash reporting setup.
    synchronized (AppHelper.class) {
      if (!AppHelper.initialized) {
        AppHelper.initialized = true;
        AppHelper.application = this;
        AppHelper.config = theme;
        try {
          ConfigurationBuilder builder = new ConfigurationBuilder(this);
          builder.setCustomReportContent(ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE,
              ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.BRAND,
              ReportField.ANDROID_VERSION, ReportField.USER_APP_START_DATE, ReportField.STACK_TRACE,
              ReportField.LOGCAT);
          builder.setMailTo("crash-reports@mail.example");
          builder.setFormUri(FormUris.getReportUri());
          builder.setResToastText(R.string.crash_toast_text);
          builder.setResNotifTickerText(R.string.crash_notif_ticker_text);
          builder.setResNotifTitle(R.string.crash_notif_title);
          builder.setResNotifText(R.string.crash_notif_text);
          builder.setResNotifIcon(android.R.drawable.stat_notify_error);
          builder.setResDialogText(R.string.crash_dialog_text);
          builder.setResDialogIcon(android.R.drawable.ic_dialog_info);
          builder.setResDialogTitle(R.string.crash_dialog_title);
          builder.setResDialogCommentPrompt(R.string.crash_dialog_comment_prompt);
          builder.setResDialogOkToast(R.string.crash_dialog_ok_toast);
          // TOAST mode shows only the toast text; the dialog and notification resources set here
          // are used by ACRA's other modes.
          builder.setMode(ReportingInteractionMode.TOAST);
          // With email reporting enabled, reports go out both through an email intent and over
          // HTTP; otherwise they go only over HTTP to the form URI.
          if (AppUtils.isEmailReportEnabled(this)) {
            builder.setReportSenderFactoryClasses(MyEmailIntentSenderFactory.class,
                HttpSenderFactory.class);
          } else {
            builder.setReportSenderFactoryClasses(HttpSenderFactory.class);
          }
          ACRA.init(this, builder);
        } catch (NoSuchFieldError e) {
          ErrorLogger.error("MyApplication", e.getMessage(), e);
        } catch (Exception e) {
          ErrorLogger.error("MyApplication", e.getMessage(), e);
        }
        AppType appType = AppType.TRACK_ME;
        AppHelper.setInfo(1, AppUtils.describe(appType, null));
        try {
          // Asks Google Play services to update the security provider, then builds a TLSv1.2
          // context and engine; each failure is only printed, so startup goes on, for example on
          // devices without Play services.
          ProviderInstaller.installIfNeeded(this);
          SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
          sslContext.init(null, null, null);
          sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
          e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
          e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        } catch (KeyManagementException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Set outside the guarded block, so it is true after every onCreate.
    AppConfig.ready = true;
    LogManager logManager = LogManager.getInstance();
    logManager.application = AppHelper.application;
    logManager.notificationManager = (NotificationManager) logManager.application.getSystemService(Context.NOTIFICATION_SERVICE);
    // A fresh list here drops any entries logged earlier in this process.
    logManager.entries = new ArrayList<>();
    Configuration config = new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
    // WorkManager is initialized with this configuration before sync work is enqueued.
    WorkManagerInstance.init(this, config);
    SyncScheduler.enqueueSyncWork();
    Intent svc = new Intent(this, LocationUpdatesService.class);
    // From Android O, a background app must use startForegroundService, and the service then calls
    // startForeground in onStartCommand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(svc);
    } else {
      startService(svc);
    }
  }
}
