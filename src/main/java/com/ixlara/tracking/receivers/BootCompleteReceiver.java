package com.ixlara.tracking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.ixlara.tracking.LocationUpdatesService;

import unnamed.ReceiverTasks;
import unnamed.SyncScheduler;

/**
 * After a boot or restart, reschedules sync work, restarts location updates and runs the receiver
 * tasks.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        /**
         * BOOT_COMPLETED: Notification that the device has finished booting.
         * REBOOT: System reboot (for example, on restart menu option)
         * LOCKED_BOOT_COMPLETED: device has finished booting but is locked with PIN, pattern or password
         */
        if (
            Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
            Intent.ACTION_REBOOT.equals(intent.getAction()) ||
            Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())
        ) {
            SyncScheduler.enqueueSyncWork();

            // Uses the application context, so the service start does not depend on this
            // receiver's short-lived context.
            final Intent locationServiceIntent = new Intent(
                context.getApplicationContext(), LocationUpdatesService.class
            );

            // From Android 8 (API 26), background apps cannot call startService. A foreground
            // start obliges the service to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context.getApplicationContext(), locationServiceIntent);
            } else {
                context.getApplicationContext().startService(locationServiceIntent);
            }

            ReceiverTasks.run(context);
        }
    }
}
