package com.ixlara.tracking;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;

import java.util.List;

import unnamed.SyncScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

  @Test
  public void appStartEnqueuesWakeupWorkOnceAndStartsTheService() throws Exception {
    Intent started = shadowOf(app()).getNextStartedService();
    assertEquals(LocationUpdatesService.class.getName(), started.getComponent().getClassName());
    SyncScheduler.enqueueSyncWork();
    List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork(app().getString(R.string.work_name)).get();
    assertEquals(1, work.size());
    assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
  }
}
