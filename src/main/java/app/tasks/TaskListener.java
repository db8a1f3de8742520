/*
 * Callback that TaskScheduler notifies of each finished task on the main thread.
 */
package app.tasks;

public interface TaskListener {

    void onTask(Task task);

}
