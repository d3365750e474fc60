/*
 * Robolectric tests of how the app starts. App start queues one unique wakeup work and starts
 * LocationUpdatesService. The service sets up the tracker and its foreground notification. The
 * wakeup worker restarts the service only while the main screen is not active. The boot and
 * provider-change receivers react only to their own actions. The helpers app, await and idleMain
 * come from AppTestBase.
 */
package com.ixlara.tracking;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.background.systemalarm.SystemAlarmService;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.ixlara.tracking.activity.MainActivity;
import com.ixlara.tracking.receivers.BootCompleteReceiver;
import com.ixlara.tracking.receivers.GpsLocationReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import unnamed.SyncScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

  /**
   * Reads every WorkInfo under the unique work name from the app's work_name string, blocking on
   * the future.
   */
  private static List<WorkInfo> wakeupWork() throws Exception {
    return WorkManager.getInstance(app()).getWorkInfosForUniqueWork(app().getString(R.string.work_name)).get();
  }

  /**
   * Each call takes the next recorded service start, so a start is seen only once; null when none
   * is left.
   */
  private static String nextStartedService() {
    Intent started = shadowOf(app()).getNextStartedService();
    return started == null ? null : started.getComponent().getClassName();
  }

  @Test
  public void appStartEnqueuesWakeupWorkOnceAndStartsTheService() throws Exception {
    // The first recorded start must be the tracking service, started as the app came up.
    assertEquals(LocationUpdatesService.class.getName(), nextStartedService());
    String firstId = wakeupWork().get(0).getId().toString();
    // Queuing again under the same unique name must keep the existing work, which shows as one
    // entry with the first id.
    SyncScheduler.enqueueSyncWork();
    List<WorkInfo> work = wakeupWork();
    assertEquals(1, work.size());
    assertEquals(firstId, work.get(0).getId().toString());

    // JobScheduler runs the work through WorkManager's declared job service, as on a phone.
    assertNotNull(app().getPackageManager().getServiceInfo(new ComponentName(app(), SystemAlarmService.class), PackageManager.MATCH_DISABLED_COMPONENTS));
    // The first pending job is taken as the one WorkManager scheduled.
    JobInfo job = app().getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
    // The job's service must require BIND_JOB_SERVICE, as JobScheduler demands of job services.
    assertEquals(android.Manifest.permission.BIND_JOB_SERVICE, app().getPackageManager().getServiceInfo(job.getService(), 0).permission);
    SystemJobService jobService = Robolectric.buildService(SystemJobService.class).create().get();
    // Starts the job by hand with its id and extras; the other parameters are left empty.
    jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
    // Waits until the job reports itself finished, since the work runs off the test thread.
    await(() -> shadowOf(jobService).getIsJobFinished());
    // A non-zero time shows the work reached the tracker.
    assertNotEquals(0, LocationTracker.getInstance().lastAliveSignalAt);
  }

  @Test
  public void serviceSetsUpTrackerLeavesForegroundWhileBoundAndStopsFromItsNotification() {
    LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class, new Intent()).create().startCommand(0, 1).get();
    LocationTracker tracker = LocationTracker.getInstance();
    assertTrue(tracker.initialized);
    // A non-null executor means the sync client was started during service setup.
    assertNotNull(tracker.syncProcess.client.executor);
    assertNotNull(shadowOf(service).getLastForegroundNotification());
    // The notification must carry two actions; the first one's intent is checked next.
    assertEquals(2, shadowOf(service).getLastForegroundNotification().actions.length);
    Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
    // The open intent must carry exactly these two flags, so an existing main screen is brought
    // forward instead of stacked.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());

    // Binding takes the service out of the foreground, and unbinding puts it back.
    service.onBind(new Intent());
    assertTrue(shadowOf(service).isForegroundStopped());
    service.onUnbind(new Intent());
    assertFalse(shadowOf(service).isForegroundStopped());

    Intent fromNotification = new Intent(app(), LocationUpdatesService.class)
        .putExtra("com.ixlara.tracking.started_from_notification", true);
    // The extra turns the start into a stop request: the sync client's executor is cleared and the
    // service stops itself.
    service.onStartCommand(fromNotification, 0, 2);
    assertNull(tracker.syncProcess.client.executor);
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void wakeupWorkRestartsTheServiceOnlyWhileTheMainScreenIsNotActive() {
    shadowOf(app()).clearStartedServices();
    // A fresh id, no input and a single-thread executor are enough for doWork here.
    WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
        new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
    // With the main screen flagged active, the worker succeeds but starts nothing.
    MainActivity.isActive = true;
    assertEquals(ListenableWorker.Result.success(), new WakeupWork(app(), parameters).doWork());
    idleMain();
    assertNull(nextStartedService());

    // With the flag cleared, the same worker starts the service.
    MainActivity.isActive = false;
    assertEquals(ListenableWorker.Result.success(), new WakeupWork(app(), parameters).doWork());
    idleMain();
    assertEquals(LocationUpdatesService.class.getName(), nextStartedService());
  }

  @Test
  public void bootAndProviderChangeRestartWorkAndServiceOtherActionsDoNothing() throws Exception {
    // Cancelling and pruning remove the work queued at app start, and clearing forgets earlier
    // service starts, so the later checks see only what the receivers do.
    WorkManager.getInstance(app()).cancelAllWork().getResult().get();
    WorkManager.getInstance(app()).pruneWork().getResult().get();
    shadowOf(app()).clearStartedServices();

    // Airplane mode is neither receiver's action, so no service starts and no work is queued.
    new BootCompleteReceiver().onReceive(app(), new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    new GpsLocationReceiver().onReceive(app(), new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    assertNull(nextStartedService());
    assertTrue(wakeupWork().isEmpty());

    // A locked boot completion counts as a boot: it starts the service and queues the wakeup work
    // again.
    new BootCompleteReceiver().onReceive(app(), new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
    assertEquals(LocationUpdatesService.class.getName(), nextStartedService());
    assertEquals(1, wakeupWork().size());
    // The provider-change action starts the service as well.
    new GpsLocationReceiver().onReceive(app(), new Intent("android.location.PROVIDERS_CHANGED"));
    assertEquals(LocationUpdatesService.class.getName(), nextStartedService());
  }
}
