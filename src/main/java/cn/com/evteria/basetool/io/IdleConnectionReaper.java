/*
 * Background thread that periodically closes expired and idle connections of one pool. A single
 * static instance is shared: ensureRunning creates and starts it when none exists, and the thread
 * clears that field when it stops, so the next call starts a new one.
 */
package cn.com.evteria.basetool.io;

import java.util.concurrent.TimeUnit;

class IdleConnectionReaper extends Thread {
    private static IdleConnectionReaper instance;
    private final PooledConnManager connManager;
    private final int idleTimeoutSeconds;
    private final int intervalSeconds;

    public IdleConnectionReaper(PooledConnManager connManager, int idleTimeoutSeconds, int intervalSeconds) {
        this.connManager = connManager;
        this.idleTimeoutSeconds = idleTimeoutSeconds;
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * Synchronized on the class, which is the same lock run holds while clearing instance, so a
     * reaper that is exiting is never taken for a live one. While a reaper is alive, the arguments
     * of later calls are ignored.
     */
    public static synchronized void ensureRunning(PooledConnManager connManager, int idleTimeoutSeconds,
            int intervalSeconds) {
        if (instance == null) {
            instance = new IdleConnectionReaper(connManager, idleTimeoutSeconds, intervalSeconds);
            instance.start();
        }
    }

    public void run() {
        try {
            while (true) {
                synchronized (this) {
                    // The interval is converted to milliseconds, so 30 seconds becomes a wait of
                    // 30000 ms between sweeps.
                    wait(1000 * this.intervalSeconds);
                }
                this.connManager.closeExpiredConnections();
                // Connections left unused longer than idleTimeoutSeconds, for example 15 seconds,
                // are closed before the pool size is checked.
                this.connManager.closeIdleConnections(this.idleTimeoutSeconds, TimeUnit.SECONDS);
                // Stop once the pool is empty; the next request starts a new reaper
                synchronized (IdleConnectionReaper.class) {
                    if (this.connManager.getConnectionsInPool() == 0) {
                        instance = null;
                        return;
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt also ends the reaper and clears the shared instance, so a later
            // connection request starts a fresh thread.
            instance = null;
        }
    }
}
