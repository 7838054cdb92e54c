/*
 * Runs posted Runnables one at a time, in posting order, on one background thread owned by a
 * SerialTaskQueue. The worker runs the head task, removes it only after it finishes, then waits on
 * the lock for up to the queue's idle timeout; a full timeout with nothing queued stops the loop
 * and clears the queue's reference to it.
 */
package com.pelrenia.gamecenter.sdk.utils;

import java.util.Vector;

public class SerialTaskWorker extends Thread {
    final SerialTaskQueue manager;
    private Vector tasks;
    private Object lock;
    volatile boolean running;

    public SerialTaskWorker(SerialTaskQueue queue) {
        super();

        tasks = new Vector(5);
        lock = new Object();
        running = true;
        manager = queue;
    }

    /**
     * Appends the task and wakes the worker if it is waiting on the lock, so tasks posted in
     * sequence run in that sequence.
     */
    public void enqueue(Runnable task) {
        synchronized (lock) {
            // A worker that has stopped runs nothing more, so the queue starts a new one.
            if (!running) {
                manager.post(task);
                return;
            }
            tasks.add(task);
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        long start;
        while (running) {
            if (tasks.size() > 0) {
                try {
                    ((Runnable) tasks.firstElement()).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removal happens after the run, so the running task stays at index 0, and a task
                // that throws is still dropped.
                tasks.remove(0);
            }

            if (tasks.size() == 0) {
                synchronized (lock) {
                    try {
                        start = System.currentTimeMillis();
                        lock.wait(manager.idleTimeoutMillis);
                        if (tasks.size() > 0) {
                            continue;
                        }
                        // A wakeup before the full timeout, e.g. after 20 s of a 60 s timeout,
                        // goes round the loop again; only a whole silent timeout sets running to
                        // false.
                        if ((System.currentTimeMillis() - start) < manager.idleTimeoutMillis) {
                            continue;
                        }
                        running = false;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
            }
        }

        synchronized (lock) {
            // With the reference cleared, the next post creates and starts a new worker.
            if (manager.worker == this) {
                manager.worker = null;
            }
        }
    }
}
