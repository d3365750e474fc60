/*
 * Runnable whose run method does nothing; running it has no effect.
 */
package com.ixlara.tracking.activity;

public final class NoOpRunnable implements Runnable {
	@Override
	public final void run() {
	}
}
