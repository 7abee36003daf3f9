/*
 * Runs tasks on one shared pool of six threads; further tasks wait in the pool's queue.
 */
package com.caldanor.core.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static final Executor executor = Executors.newFixedThreadPool(6);

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
