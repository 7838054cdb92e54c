/*
 * Keeps one SerialTaskQueue per name, so tasks under one name run serially while different names
 * run independently.
 */
package com.pelrenia.gamecenter.sdk.utils;

import java.util.HashMap;

public final class TaskQueueRegistry {
    private static HashMap queues;

    public static void postTask(String name, Runnable runnable, int priority) {
        // Lookup, creation and post share the map lock; priority only matters when a name's queue
        // is first created.
        synchronized (queues) {
            SerialTaskQueue queue = (SerialTaskQueue) queues.get(name);
            if (queue == null) {
                queue = new SerialTaskQueue(1 * 60 * 1000, priority, name);
                queues.put(name, queue);
            }
            queue.post(runnable);
        }
    }
    
    static {
        queues = new HashMap(2);
    }
}
