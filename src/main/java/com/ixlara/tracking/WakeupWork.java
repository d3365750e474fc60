/*
 * Background worker that checks on each run that tracking is alive. It posts a check that starts
 * the foreground helper when it is not running and MainActivity is not active. It then has the
 * tracker recheck permissions and send an alive signal if one is due. An exception from the
 * tracker calls marks the run as failed; the posted check runs whatever the result.
 */
package com.ixlara.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlara.tracking.activity.MainActivity;

import unnamed.ErrorLogger;
import unnamed.ForegroundHelper;

public class WakeupWork extends Worker {

  @Override
  public final ListenableWorker.Result doWork() {
    Runnable runnable = new Runnable() {
      @Override
      public final void run() {
        if (!ForegroundHelper.isRunning(getApplicationContext()) && !MainActivity.isActive) {
          ForegroundHelper.start(getApplicationContext());
        }
      }
    };
    // doWork runs on a background thread, so starting the foreground helper is posted to the main
    // looper.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(runnable);
    try {
      LocationTracker.getInstance().checkPermissions();
      LocationTracker.getInstance().sendAliveSignalIfDue(true, null, null);
      return Result.success();
    } catch (Exception e) {
      ErrorLogger.error("WakeupWork", e.getMessage(), e);
      return Result.failure();
    }
  }

  public WakeupWork(Context context, WorkerParameters params) {
    super(context, params);
  }
}
