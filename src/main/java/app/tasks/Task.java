/*
 * Unit of work for TaskScheduler: run does the work, and matches lets SharedPrefsStore.schedule
 * find an equal pending task.
 */
package app.tasks;

public interface Task {

    boolean matches(Task task);

    void run();
}
