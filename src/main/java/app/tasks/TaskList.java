/*
 * Plain ArrayList of pending tasks; TaskScheduler removes from index 0 and SharedPrefsStore
 * appends.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskList {

    public final List<Task> items = new ArrayList<>();

}
