/*
 * Thread-safe connection pool that makes sure the idle-connection reaper is running each time a
 * connection is requested, so expired and idle pooled connections get closed while the pool is in
 * use.
 */
package cn.com.evteria.basetool.io;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

class PooledConnManager extends ThreadSafeClientConnManager {
    public PooledConnManager(HttpParams params, SchemeRegistry schemeRegistry) {
        super(params, schemeRegistry);
    }

    public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
        // Starts the reaper with a 15-second idle limit and a 30-second interval. The reaper exits
        // once the pool is empty, so a later request can start it again.
        IdleConnectionReaper.ensureRunning(this, 15, 30);
        getConnectionsInPool();
        return super.requestConnection(route, state);
    }
}
