/*
 * Runs submitted Runnables one at a time, in submission order, on a background thread started on
 * demand; Worker drains the shared tasks queue and clears thread under this executor's lock.
 */
package com.alipay.apmobilesecuritysdk.util;

import java.util.LinkedList;

public final class SerialExecutor {
    private static SerialExecutor instance = new SerialExecutor();
    LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    Thread thread = null;

    public static SerialExecutor getInstance() {
        return instance;
    }

    // Queues the task and starts a worker thread if none is running.
    public final void execute(Runnable r) {
        synchronized (this) {
            tasks.add(r);
            if (null == thread) {
                Worker worker = new Worker(this);
                thread = new Thread(worker);
                thread.start();
            }
        }
    }
}
