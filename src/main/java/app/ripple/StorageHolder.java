/*
 * Builds the single TaskScheduler that SettingsStore gives to both preference stores.
 */
package app.ripple;

import app.tasks.TaskList;
import app.tasks.TaskScheduler;

public class StorageHolder {
    public final TaskScheduler scheduler;

    public StorageHolder() {
        scheduler = new TaskScheduler(new TaskList(), 1);
    }
}
