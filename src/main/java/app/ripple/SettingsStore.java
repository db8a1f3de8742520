/*
 * Opens two preference stores on one scheduler: "settings" for the wallpaper choices under keys a1
 * to a7, and "ui_settings" for the grid column count under b1.
 */
package app.ripple;

import android.content.Context;

import app.prefs.PrefStore;
import app.prefs.SharedPrefsStore;
import app.tasks.TaskScheduler;

public class SettingsStore {
    public final PrefStore settings;
    public final PrefStore uiSettings;

    public SettingsStore(Context context, TaskScheduler scheduler) {
        settings = new SharedPrefsStore(context, "settings", scheduler);
        uiSettings = new SharedPrefsStore(context, "ui_settings", scheduler);
    }
}
