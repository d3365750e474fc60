/*
 * Registers a periodic WakeupWork job with WorkManager under a fixed unique name, with no device
 * conditions required before it runs.
 */
package unnamed;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ixlara.tracking.WakeupWork;

import com.ixlara.tracking.R;

import java.util.concurrent.TimeUnit;

public final class SyncScheduler {
  public static void enqueueSyncWork() {
    Constraints constraints;
    NetworkType networkType = NetworkType.NOT_REQUIRED;
    // Both branches set the same constraints except device idle, which is set only on API 23 and
    // above; every requirement is off and no network is needed.
    if (Build.VERSION.SDK_INT >= 23) {
      Constraints.Builder constraintsBuilder = new Constraints.Builder();
      constraintsBuilder.setRequiresDeviceIdle(false);
      constraintsBuilder.setRequiresCharging(false);
      constraintsBuilder.setRequiredNetworkType(networkType);
      constraintsBuilder.setRequiresBatteryNotLow(false);
      constraintsBuilder.setRequiresStorageNotLow(false);
      constraints = constraintsBuilder.build();
    } else {
      Constraints.Builder constraintsBuilder = new Constraints.Builder();
      constraintsBuilder.setRequiresCharging(false);
      constraintsBuilder.setRequiredNetworkType(networkType);
      constraintsBuilder.setRequiresBatteryNotLow(false);
      constraintsBuilder.setRequiresStorageNotLow(false);
      constraints = constraintsBuilder.build();
    }

    // Runs at WorkManager's shortest allowed period, which is fifteen minutes.
    PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(WakeupWork.class, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    requestBuilder.setConstraints(constraints);
    PeriodicWorkRequest worker = requestBuilder.build();
    // The unique name comes from resources, so the same string must be used to find or cancel this
    // work.
    String workerName = AppHelper.getString(R.string.work_name);

    try {
      WorkManager workManager = WorkManager.getInstance(AppHelper.application);
      // Enqueues the request as unique work under the configured name, keeping an existing one
      workManager.enqueueUniquePeriodicWork(workerName, ExistingPeriodicWorkPolicy.KEEP, worker);
    } catch (Exception e) {
      // Failures such as WorkManager not being initialized are logged, and no work is enqueued.
      ErrorLogger.error("SyncScheduler", e.getMessage(), e);
    }

  }
}
