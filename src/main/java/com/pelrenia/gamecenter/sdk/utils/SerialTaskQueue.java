/*
 * Owns a lazily started SerialTaskWorker and hands it every posted task, creating a new worker
 * whenever the previous one has stopped after idling. Priority, idle timeout and thread name are
 * fixed at construction and applied to each worker it creates.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.text.TextUtils;

public class SerialTaskQueue {
    SerialTaskWorker worker;
    long idleTimeoutMillis;
    private int priority;
    private String threadName;

    /**
     * Name and priority are set before start(); the enqueue comes last so the task always lands on
     * the current, running worker.
     */
    public void post(Runnable task) {
        SerialTaskWorker current = this.worker;
        if (current == null) {
            this.worker = current = new SerialTaskWorker(this);
            if (!TextUtils.isEmpty(this.threadName)) {
                current.setName(this.threadName);
            }
            current.setPriority(this.priority);
            current.start();
        } else if (!current.running) {
            this.worker = null;
            this.worker = current = new SerialTaskWorker(this);
            if (!TextUtils.isEmpty(this.threadName)) {
                current.setName(this.threadName);
            }
            current.setPriority(this.priority);
            current.start();
        }

        current.enqueue(task);
    }

    SerialTaskQueue() {
        // Defaults are a 60000 ms idle timeout and thread priority 3, with no thread name.
        idleTimeoutMillis = 1 * 60 * 1000;
        priority = 3;
    }

    SerialTaskQueue(long idleTimeoutMillis, int priority, String userSuppliedThreadName) {
        // Priorities outside Thread.MIN_PRIORITY..Thread.MAX_PRIORITY (1..10) fall back to 3, e.g.
        // 0 or 11 becomes 3.
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
            this.priority = 3;
        } else {
            this.priority = priority;
        }

        // idle timeout at least 1 minute
        if (idleTimeoutMillis < 1 * 60 * 1000) {
            // For example, 5000 ms becomes 60000 ms.
            this.idleTimeoutMillis = 1 * 60 * 1000;
        } else {
            this.idleTimeoutMillis = idleTimeoutMillis;
        }

        threadName = userSuppliedThreadName;
    }
}
