/*
 * Holds process-wide executors: one thread for disk work, a pool of three for network work, and
 * one that posts tasks to the main thread.
 */
package hr.ralvelix.vijesti.data.local;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("WeakerAccess")
public final class AppExecutors {

    /**
     * A single thread runs database tasks one at a time in submission order, so one fetch's delete
     * and inserts never interleave with another's.
     */
    public final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    private static AppExecutors instance;
    private static final Object lock = new Object();

    private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new AppExecutors(
                        Executors.newSingleThreadExecutor(),
                        Executors.newFixedThreadPool(3),
                        new MainThreadExecutor());
            }
        }
        return instance;
    }

    private static final class MainThreadExecutor implements Executor {

        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            // Posting queues the task on the main looper, so it runs later rather than inside
            // execute.
            handler.post(command);
        }
    }
}
