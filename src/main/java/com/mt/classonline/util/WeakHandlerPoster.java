/*
 * Posts delayed Runnables to a main-style Handler while keeping them reachable only through this
 * poster. Each Runnable is wrapped in a TaskNode, which is added to a doubly linked list hanging
 * off head. The Handler receives only the node's WeakRunnable, which holds weak references to both
 * the Runnable and its node. So the list alone keeps pending tasks alive: while the poster lives
 * they run, then unlink themselves. If the poster is collected, the queued WeakRunnable finds
 * nothing and does nothing. One lock, shared by every node, guards all list changes.
 */
package com.mt.classonline.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 以弱引用方式延迟执行任务的Handler封装
 *
 */
public class WeakHandlerPoster {
    /**
     * 链表操作锁
     */
    private Lock lock = new ReentrantLock();
    /**
     * 任务链表头节点
     */
    final TaskNode head = new TaskNode(lock, null);
    /**
     * 执行任务的Handler
     */
    private final WeakCallbackHandler handler;
    /**
     * 回调（未设置）
     */
    private final Handler.Callback callback = null;

    public WeakHandlerPoster() {
        handler = new WeakCallbackHandler();
    }

    /**
     * 延迟执行任务
     * @param r
     * @param delayMillis
     * @return
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        // Returns Handler.postDelayed's result. The node is already in the list even when posting
        // fails.
        return handler.postDelayed(enqueue(r), delayMillis);
    }

    /**
     * 包装任务并加入链表
     * @param runnable
     * @return
     */
    private WeakRunnable enqueue(Runnable runnable) {
        // A null task is rejected before any node is created, so the list never holds a node
        // without a Runnable besides head.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
       final TaskNode task = new TaskNode(lock, runnable);
        // New nodes go directly after head, so the list is ordered newest first. The order has no
        // effect on when tasks run.
        head.insertAfter(task);
        return task.task;
    }



    /**
     * 任务节点
     */
    static class TaskNode {
        /**
         * 上一个
         */
        TaskNode prev;
        /**
         * 下一个
         */
        TaskNode next;
        /**
         * 任务
         */
        final Runnable runnable;
        /**
         * 弱引用包装的任务
         */
        final WeakRunnable task;
        /**
         * 锁
         */
        Lock lock;

        /**
         * Holds the Runnable strongly. This reference, reached from head, is what keeps a pending
         * task from being garbage-collected.
         */
        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The wrapper gets only weak references, so the Handler's message queue never keeps
            // the Runnable or the node alive by itself.
            task = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * 移除
         * @return
         */
        public WeakRunnable remove() {
            // All nodes share the poster's lock, so unlinking here cannot interleave with an
            // insertAfter on head from another thread.
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                // Clearing both links makes a second remove a no-op instead of corrupting
                // neighbours.
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return task;
        }

        /**
         * 插入当前节点的下一个
         *
         * @param node 被插入节点
         */
        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
                // Splices node between this and the old next. With head -> A, inserting B gives
                // head -> B -> A, with A.prev set to B.
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * 弱引用包装的任务，执行时先从链表移除
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> ownerRef;

        /**
         * @param runnableRef
         * @param ownerRef
         */
        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> ownerRef) {
            this.runnableRef = runnableRef;
            this.ownerRef = ownerRef;
        }

        @Override
        public void run() {
            Runnable executing = runnableRef.get();
            TaskNode owner = ownerRef.get();
            // The node is unlinked before the task runs, so a task that throws has still left the
            // list.
            if (owner != null) {
                owner.remove();
            }
            // Null means the Runnable was already collected, which happens only after its node
            // stopped being reachable from head.
            if (executing != null) {
                executing.run();
            }
        }
    }

    /**
     * 通过弱引用回调处理消息
     */
    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef = null;

        @Override
        public void handleMessage(Message msg) {

            final WeakReference<Handler.Callback> safeCallback = callbackRef;
            if (safeCallback == null) {
                return;
            }
            final Handler.Callback callback = safeCallback.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }
}
