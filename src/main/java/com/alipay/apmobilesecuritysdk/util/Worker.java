/*
 * Drains a SerialExecutor's queue on one thread, polling under the executor's lock but running
 * each task outside it so execute can keep queuing meanwhile.
 */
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
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable task;
                synchronized (owner) {
                    task = owner.tasks.pollFirst();
                    if (null == task) {
                        // Clearing thread in the same locked block as the empty poll means a
                        // racing execute either queues before the poll or sees null and starts a
                        // fresh worker.
                        owner.thread = null;
                        return;
                    }
                }
                task.run();
            }
        } catch (Exception e) {
            synchronized (owner) {
                owner.thread = null;
            }
        }
    }
}
