/*
 * Callback base with empty defaults, so subclasses override only the events they handle.
 */
package app.ripple;

public abstract class SettingsListener {

    public void onSettingsLoaded(){
    }

    public void onPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults){
    }
}
