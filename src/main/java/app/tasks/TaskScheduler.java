/*
 * Runs Tasks from a shared TaskList on at most maxThreads single-thread executors, which are
 * created lazily and reused. Each dispatchNext call starts at most one task. When a task finishes,
 * its worker sends a message to a Handler on the main looper. The handler's callback returns the
 * executor to the idle list, dispatches the next task and then notifies listeners.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduler {
    public TaskList queue;
    public final List<Executor> allExecutors;
    public final List<Executor> idleExecutors;
    public final int priority;
    /**
     * The default of 2 is replaced by the constructor argument.
     */
    public int maxThreads = 2;
    public final Handler handler;

    public final List<TaskListener> listeners = new ArrayList<>();
    /**
     * Copy of listeners used during notification, so a listener that edits the listeners list does
     * not disturb the loop.
     */
    public final List<TaskListener> dispatching = new ArrayList<>();

    public final void dispatchNext() {
        boolean allow = true;
        // With no idle executor, a new one is made only while below maxThreads; otherwise nothing
        // starts and the task waits for a completion to call dispatchNext again. For example, with
        // maxThreads 2 and both executors busy, allow is false. An executor can be created even
        // when the queue is empty, and it then stays idle.
        if(idleExecutors.size() <= 0) {
            if(allExecutors.size() < maxThreads) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                allExecutors.add(executor);
                idleExecutors.add(executor);
            }
            else {
                allow = false;
            }
        }
        if(allow && queue.items.size() > 0) {
            // Takes the first idle executor and the first task, so tasks start in list order.
            final Executor executor = idleExecutors.remove(0);
            final Task task = queue.items.remove(0);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Sets the worker thread to the background priority before each task.
                    android.os.Process.setThreadPriority(priority);
                    task.run();
                    CompletedTask completedTask = new CompletedTask(executor, task);
                    // The what value 1 marks a completion; the Handler delivers it to callback on
                    // the main thread.
                    Message.obtain(handler, 1, completedTask).sendToTarget();
                }
            });
        }
    }

    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean handled = true;
            switch(message.what) {
                case 1:
                    CompletedTask completedTask = (CompletedTask) message.obj;
                    Executor executor = completedTask.executor;
                    Task task = completedTask.task;
                    // The executor is freed before dispatchNext, so the next pending task reuses
                    // it instead of creating a new thread; listeners hear of a task only after the
                    // next one has started.
                    idleExecutors.add(executor);
                    dispatchNext();
                    dispatching.addAll(listeners);
                    for(TaskListener listener : dispatching)
                        listener.onTask(task);
                    dispatching.clear();
                    break;
                default:
                    handled = false;
            }
            // Returning false for other codes lets the Handler's own handleMessage process them.
            return handled;
        }
    };

    /**
     * Carries the freed executor and the finished task from the worker to the main thread.
     */
    public static class CompletedTask {
        public CompletedTask(Executor executor, Task task) {
            this.executor = executor;
            this.task = task;
        }
        public Executor executor;
        public Task task;
    }

    public TaskScheduler(TaskList queue, int concurrentThreads) {
        this.queue = queue;
        this.maxThreads = concurrentThreads;
        this.priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
        this.idleExecutors = new ArrayList<>(maxThreads);
        this.allExecutors = new ArrayList<>(maxThreads);
        // callback is set by a field initializer, so it already exists here; completion messages
        // go to the main thread whatever thread builds the scheduler.
        this.handler = new Handler(Looper.getMainLooper(), callback);
    }
}
