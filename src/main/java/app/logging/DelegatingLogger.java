/*
 * Forwards messages to the shared LogManager instance while enabled, and keeps that manager's
 * level in step with the enabled flag.
 */
package app.logging;

import android.util.Log;

import app.logcore.LogManager;

public class DelegatingLogger extends BaseLogger {

    @Override
    public void log(String tag, String msg) {
        if(enabled)
            LogManager.instance.info(tag, msg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also runs from the BaseLogger constructor, so creating this logger sets the manager's
        // level to 0.
        super.setEnabled(enabled);
        // Log.DEBUG enables debug output, 0 turns it off
        if(enabled) {
            LogManager.instance.setLevel(Log.DEBUG);
        }
        else {
            LogManager.instance.setLevel(0);
        }
    }

}
