/*
 * Runs queued tasks one at a time in FIFO order. It exits after staying idle for a full
 * idleTimeoutMs, and then clears owner.thread so the next post starts a new thread.
 */
package com.pelrenia.gamecenter.sdk.utils;

import java.util.Vector;

public class WorkerThread extends Thread {

	final NamedWorker owner;
	private Vector<Runnable> tasks = new Vector<Runnable>(5);
	private Object lock = new Object();
	volatile boolean running = true;
	private boolean handedOff = false;

	public WorkerThread(NamedWorker worker) {
		super();
		this.owner = worker;
	}

	public void enqueue(Runnable r) {
		synchronized (lock) {
			if (handedOff) {
				handOff(r);
				return;
			}
			tasks.add(r);
			lock.notifyAll();
		}
	}

	private void handOff(Runnable r) {
		Object cur = owner.thread;
		if (cur instanceof WorkerThread && cur != this) {
			((WorkerThread) cur).enqueue(r);
		} else {
			WorkerThread t = new WorkerThread(owner);
			owner.thread = t;
			t.enqueue(r);
			t.start();
		}
	}

	@Override
	public void run() {

		while (running) {
			// A task is removed only after it has run, so it stays at the head of the queue while
			// it executes. Its exceptions are printed and the loop moves on to the next task.
			if (tasks.size() > 0) {
				Runnable r = tasks.firstElement();
				try {
					r.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				tasks.remove(0);

			}

			if (tasks.size() == 0) {
				synchronized (lock) {
					long start = 0;
					try {
						start = System.currentTimeMillis();
						// An early wake-up with an empty queue just loops back to wait again, and
						// an interrupt is swallowed the same way.
						lock.wait(owner.idleTimeoutMs);
						if (tasks.size() > 0) {
							continue;
						} else {

							long end = System.currentTimeMillis();
							// idle for the full timeout: let the thread end
							if ((end - start) >= owner.idleTimeoutMs) {
								this.running = false;
								break;
							}
							continue;
						}
					} catch (InterruptedException e) {

					}
				}
			}
		}
		synchronized (lock) {
			handedOff = true;
			if (owner.thread == this) {
				owner.thread = null;
			}
			for (Runnable r : tasks) {
				handOff(r);
			}
			tasks.clear();
		}
	}

}
