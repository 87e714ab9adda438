/*
 * Holds three executors made once per instance. Disk tasks run on a single thread one after
 * another, network tasks share a pool of three threads, and main-thread tasks are posted to the
 * main looper. Code that uses one shared instance gets its disk work serialized.
 */
package com.selvator.zhaopianhuifu.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's executors: disk work, network work and the main thread.
 */
public class AppExecutors {
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Executor networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new Executor() {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    };

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
