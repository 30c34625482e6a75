package com.solvetec.eid.utils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;

/**
 * 通道操作在一个后台线程上顺序执行。
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "eid-channel");
        t.setDaemon(true);
        return t;
    });

    public static AppExecutors getAppExecutors() {
        return INSTANCE;
    }

    public void postScheduledExecutorThread(Runnable runnable) {
        scheduled.execute(runnable);
    }
}
