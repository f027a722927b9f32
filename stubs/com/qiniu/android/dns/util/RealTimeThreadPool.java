// Stand-in for what happy-dns 0.2.13 lacks: util.RealTimeThreadPool.getInstance().execute(Runnable).
package com.qiniu.android.dns.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background thread (a daemon) that runs tasks one at a time, in the order given.
 */
public final class RealTimeThreadPool {

    private static final RealTimeThreadPool INSTANCE = new RealTimeThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dns-lookup");
        t.setDaemon(true);
        return t;
    });

    private RealTimeThreadPool() {
    }

    public static RealTimeThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
