/*
 * Names the chat SDK's threads and timers after their owner, so they can be told apart in a
 * thread dump.
 */
package com.dalrolio.chatservice.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryUtils {
    private static final String PREFIX = "ecg-";

    public static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, PREFIX + name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static String timerName(String name) {
        return PREFIX + name + "-timer";
    }
}
