package unnamed;

import android.os.Build;

import com.ixlara.tracking.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class SyncScheduler {
  public static void enqueueSyncWork() {
    y7 constraints;
    kr networkType = kr.NOT_REQUIRED;
    if (Build.VERSION.SDK_INT >= 23) {
      y7.a constraintsBuilder = new y7.a();
      constraintsBuilder.b = false;
      constraintsBuilder.a = false;
      constraintsBuilder.c = networkType;
      constraintsBuilder.d = false;
      constraintsBuilder.e = false;
      constraints = new y7(constraintsBuilder);
    } else {
      y7.a constraintsBuilder = new y7.a();
      constraintsBuilder.a = false;
      constraintsBuilder.c = networkType;
      constraintsBuilder.d = false;
      constraintsBuilder.e = false;
      constraints = new y7(constraintsBuilder);
    }

    v70.a requestBuilder = new kt.a(TimeUnit.MINUTES);
    requestBuilder.b.j = constraints;
    kt worker = (kt) requestBuilder.a();
    String workerName = AppHelper.getString(R.string.work_name);

    try {
      m70 workManager = m70.i(AppHelper.context);
      // Enqueues the request as unique work under the configured name
      new e70(workManager, workerName, 1, Collections.singletonList(worker)).h();
    } catch (Exception e) {
      AppHelper.logException(e);
    }

  }
}
