/*
 * Caches the device SDK level from Build once, when the class loads.
 */
package app.sound;

import android.os.Build;

public class AndroidVersion {
    public static int sdkVersion = Build.VERSION.SDK_INT;
}
