/*
 * Writes the tag and message to the Android debug log, but only while the inherited enabled flag
 * is set.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger extends BaseLogger {

    @Override
    public void log(String tag, String msg) {
        if(enabled)
            Log.d(tag, msg);
    }

}
