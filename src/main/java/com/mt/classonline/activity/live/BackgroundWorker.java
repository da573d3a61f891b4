/*
 * Runs subclass message handling on one dedicated background thread. startThread lazily creates a
 * HandlerThread named after the concrete class, plus a handler bound to its looper. postMessage
 * queues messages there, and the handler passes each one to processMessage in arrival order.
 */
package com.mt.classonline.activity.live;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class BackgroundWorker {
    private HandlerThread thread = null;
    private Handler handler = null;

    protected synchronized void startThread() {
        if (thread == null) {
            thread = new HandlerThread("" + this.getClass().getSimpleName());
            thread.start();
            Looper looper =  thread.getLooper();
            handler = new WorkerHandler(looper);
        }
    }

    protected synchronized void stopThread() {
        if (thread != null) {
            thread.quit();
        }
    }

    /**
     * Call startThread first, because handler is assigned only there.
     */
    protected void postMessage(Message message) {
        handler.sendMessage(message);
    }

    protected abstract void processMessage(Message message);

    class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            processMessage(message);
        }
    }
}
