/*
 * One shared instance gates Log.i calls by a mutable level, so nothing is written until setLevel
 * picks a priority.
 */
package app.logcore;

import android.util.Log;

/**
 * Process-wide log output onto android.util.Log. level is a Log priority: 0 turns output off,
 * otherwise messages at that priority or above are written (3, Log.DEBUG, lets info through).
 */
public class LogManager {

    public static final LogManager instance = new LogManager();

    /**
     * Starts at 0, so info messages are dropped until setLevel is called.
     */
    public int level = 0;

    public void setLevel(int level) {
        this.level = level;
    }

    public void info(String tag, String msg) {
        if (level != 0 && Log.INFO >= level)
            Log.i(tag, msg);
    }
}
