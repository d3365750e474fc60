/*
 * Responds to the broadcast sent when a location provider is turned on or off. It queues sync
 * work, starts LocationUpdatesService, and then runs ReceiverTasks, in that order.
 */
package com.ixlara.tracking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.ixlara.tracking.LocationUpdatesService;

import unnamed.ReceiverTasks;
import unnamed.SyncScheduler;

public class GpsLocationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        /**
         * PROVIDERS_CHANGED: Location provider has been enabled/disabled
         */
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            SyncScheduler.enqueueSyncWork();

            final Intent locationServiceIntent = new Intent(
                context.getApplicationContext(), LocationUpdatesService.class
            );

            // From Android O on, an app in the background cannot start a service with
            // startService, so startForegroundService is used. The service must then call
            // startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context.getApplicationContext(), locationServiceIntent);
            } else {
                context.getApplicationContext().startService(locationServiceIntent);
            }

            ReceiverTasks.run(context);
        }

    }
}
