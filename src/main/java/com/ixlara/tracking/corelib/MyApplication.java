/*
 * Android application object that installs MultiDex when its base context is attached. On low
 * memory it notifies every registered listener still reachable and prunes those already collected.
 * It also exposes a shared factory for numbered threads and an executor field.
 */
package com.ixlara.tracking.corelib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppHelper;

public class MyApplication extends Application {

    /**
     * Each thread gets a fixed prefix plus a counter starting at 1, so the first three threads end
     * in #1, #2 and #3. The atomic counter keeps names distinct even when threads are created
     * concurrently.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(final Runnable r) {
            return new Thread(r, "MenuDroid thread #" + counter.getAndIncrement());
        }
    };

    /**
     * Implement this interface to free memory yourself when {@link android.app.Application#onLowMemory()} is called.
     * Listeners are held by weak references and dropped once collected.
     */
    public interface LowMemoryListener {

        void notifyLowMemory();
    }
    public ExecutorService executor;


    public ArrayList<WeakReference<LowMemoryListener>> listeners = new ArrayList<>();

    @Override
    public final void attachBaseContext(final Context base) {
        super.attachBaseContext(base);

        // Runs after super so the base context exists; on platforms without native multidex
        // support it makes classes in the secondary dex files loadable.
        MultiDex.install(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (AppHelper.isDebugEnabled() || Log.isLoggable("MenuDroid", Log.INFO)) {
            Log.i("MenuDroid", String.format("%s>%s", "MyApplication", "onLowMemory raised!"));
        }
        // The index advances only after a live listener is notified, because remove shifts later
        // entries down. For [A, cleared, B], A is notified at 0, the cleared entry is removed at
        // 1, and B, now at 1, is notified next.
        for (int i = 0; i < listeners.size(); ) {
            WeakReference<LowMemoryListener> ref = listeners.get(i);

            LowMemoryListener l = ref.get();
            if (l == null) {
                listeners.remove(i);
            } else {
                l.notifyLowMemory();
                i++;
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
