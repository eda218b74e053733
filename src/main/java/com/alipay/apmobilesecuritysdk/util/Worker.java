package com.alipay.apmobilesecuritysdk.util;

import android.os.Process;

final class Worker implements Runnable {
    final SerialExecutor owner;

    Worker(SerialExecutor executor) {
        owner = executor;
    }

    @Override
    public final void run() {
        try {
            Process.setThreadPriority(0);
            while (!owner.tasks.isEmpty()) {
                Runnable task = owner.tasks.pollFirst();
                if (null != task) {
                    task.run();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            owner.thread = null;
        }
    }
}
