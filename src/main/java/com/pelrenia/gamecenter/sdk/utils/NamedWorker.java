/*
 * Holds at most one live WorkerThread and restarts it on demand. post calls ensureThread, which
 * starts a fresh thread when there is none or the old one has stopped, and then queues the task on
 * it.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.text.TextUtils;

public class NamedWorker {
	WorkerThread thread;
	long idleTimeoutMs = 60 * 1000;
	private int priority = 3;
	private String name;

	NamedWorker() {
	}

	/**
	 * An out-of-range priority becomes 3 and a timeout under 60000 ms is raised to 60000; for
	 * example, (30000, 11) gives 60000 ms and priority 3.
	 */
	NamedWorker(long maxIdle, int pt, String name) {
		if (pt < Thread.MIN_PRIORITY || pt > Thread.MAX_PRIORITY)
			priority = 3;
		else
			priority = pt;
		if (maxIdle < 60 * 1000)
			idleTimeoutMs = 60 * 1000;
		else
			idleTimeoutMs = maxIdle;
		this.name = name;
	}

	private void ensureThread() {
		if (thread == null) {
			thread = new WorkerThread(this);
			if (!TextUtils.isEmpty(this.name)) {
				thread.setName(this.name);
			}
			thread.setPriority(priority);
			thread.start();
		} else {
			if (thread.running == false) {
				// A finished Thread can't be started again, so a new instance replaces it.
				thread = null;
				thread = new WorkerThread(this);
				if (!TextUtils.isEmpty(this.name)) {
					thread.setName(this.name);
				}
				thread.setPriority(priority);
				thread.start();

			}
		}
	}

	public void post(Runnable r) {
		WorkerThread t;
		do {
			ensureThread();
			t = thread;
		} while (t == null);
		t.enqueue(r);
	}

}
