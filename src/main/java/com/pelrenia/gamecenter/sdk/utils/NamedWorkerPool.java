/*
 * Maps each id to one NamedWorker, created on the first post for that id, so tasks sharing an id
 * run in order on one thread. The priority argument only matters on that first post.
 */
package com.pelrenia.gamecenter.sdk.utils;

import java.util.HashMap;

/*
 * NamedWorkerPool 线程池
 */
final public class NamedWorkerPool {

	private static HashMap<String, NamedWorker> workers = new HashMap<String, NamedWorker>(2);

	public static void post(String id, Runnable r, int priority) {

		synchronized (workers) {
			NamedWorker nw = workers.get(id);
			if (nw == null) {
				nw = new NamedWorker(60 * 1000, priority, id);
				workers.put(id, nw);
				nw.post(r);

			} else {
				nw.post(r);
			}

		}

	}

}
