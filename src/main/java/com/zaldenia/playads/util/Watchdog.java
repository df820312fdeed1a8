package com.zaldenia.playads.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its task on the main thread once the time is up, unless stopped before.
 */
public class Watchdog {

	private final long ms;
	private final Runnable task;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Watchdog(long ms, Runnable task) {
		this.ms = ms;
		this.task = task;
	}

	/** (Re)arms it. */
	public void start() {
		stop();
		handler.postDelayed(task, ms);
	}

	public void stop() {
		handler.removeCallbacks(task);
	}

}
