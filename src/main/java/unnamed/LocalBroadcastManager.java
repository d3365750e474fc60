/*
 * Delivery copies the records matching the intent's action while holding the mReceivers lock, then
 * posts one task that calls onReceive on each copied record not marked dead. The copy lets the
 * posted task loop without the lock, even if the registrations change before it runs. getInstance
 * keeps a single shared instance.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Broadcasts inside the app. Receivers are registered per action in mActions and per receiver in
 * mReceivers; a broadcast reaches them on the main thread.
 */
public final class LocalBroadcastManager {
  public static LocalBroadcastManager instance;
  public final Context appContext;
  public final Handler handler;
  public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
  public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();

  public static final class ReceiverRecord {
    public final IntentFilter filter;
    public final BroadcastReceiver receiver;
    public boolean dead;

    public ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
      this.receiver = receiver;
      this.filter = filter;
    }
  }

  public LocalBroadcastManager(Context context) {
    appContext = context;
    handler = new Handler(Looper.getMainLooper());
  }

  public static synchronized LocalBroadcastManager getInstance(Context context) {
    if (instance == null) {
      // The application context is kept rather than the caller's, so the shared instance does not
      // hold on to an activity.
      instance = new LocalBroadcastManager(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Hands the intent to every live receiver registered for its action, on the main thread.
   */
  public final boolean sendBroadcast(final Intent intent) {
    final ArrayList<ReceiverRecord> targets = new ArrayList<>();
    synchronized (mReceivers) {
      ArrayList<ReceiverRecord> records = mActions.get(intent.getAction());
      if (records != null) {
        targets.addAll(records);
      }
    }
    // With no matching receiver nothing is posted and the result is false; true only means
    // delivery was queued.
    if (targets.isEmpty()) {
      return false;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (ReceiverRecord record : targets) {
          if (!record.dead) {
            record.receiver.onReceive(appContext, intent);
          }
        }
      }
    });
    return true;
  }
}
