/*
 * Holds the app's in-memory settings, a Settings and a GridSettings that are created fresh here,
 * together with the Context and SettingsStore used to save and broadcast them. The settings screen
 * and dialog listeners reach it as AppController.instance.repository. The nested task deletes the
 * saved ripple file off the main thread and then broadcasts the current background fields.
 */
package app.ripple;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.settings.grid.GridSettings;
import app.settings.model.Settings;

import java.io.File;

public class RippleSettings {
    public final Context         context;
    public final SettingsStore   settingsStore;
    public final Settings        settings;
    public final GridSettings    grid;

    public RippleSettings(Context context, SettingsStore settingsStore) {
        this.settings = new Settings();
        this.grid = new GridSettings();
        this.context = context;
        this.settingsStore = settingsStore;
    }

    public static class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {
        public final RippleSettings repository;

        public SaveWallpaperTask(RippleSettings repository) {
            super();
            this.repository = repository;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The file's location comes from RippleWallpaperController.rippleFile for this
            // context.
            File saveFile = RippleWallpaperController.rippleFile(repository.context);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            // onPostExecute runs on the main thread after the deletion, so receivers hear of the
            // change only once the old file is gone. The extras carry the settings values as they
            // are at that moment, not when the task started.
            Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_BACKGROUND");
            intent.putExtra("background_type", repository.settings.sourceType);
            intent.putExtra("background_src", repository.settings.backgroundName);
            intent.putExtra("background_media_id", repository.settings.mediaId);
            repository.context.sendBroadcast(intent);
        }
    }
}
