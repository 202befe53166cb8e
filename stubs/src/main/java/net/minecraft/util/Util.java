// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Stand-in for the game's utilities: the pool for writes that may wait. */
public final class Util {
    private static final ExecutorService NON_CRITICAL_IO = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "IO-Worker");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {
    }

    public static ExecutorService nonCriticalIoPool() {
        return NON_CRITICAL_IO;
    }

    /** Lets the queued writes finish, as the game does when it closes. */
    public static void shutdownExecutors() throws InterruptedException {
        NON_CRITICAL_IO.shutdown();
        NON_CRITICAL_IO.awaitTermination(10, TimeUnit.SECONDS);
    }
}
