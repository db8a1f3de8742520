/*
 * Keeps one process-wide controller that owns the settings stores, the loaded Settings and the
 * listeners waiting for them. Construction installs an Android logger as AppLog.logger and builds
 * the image checker and the scheduler holder. init builds the stores and the repository, then
 * starts LoadSettingsTask. That task copies the saved values into repository.settings and the grid
 * type off the main thread. Back on the main thread it sets loaded and calls onSettingsLoaded on
 * each registered listener, so a listener added after that point must check loaded itself.
 */
package app.ripple;

import android.content.Context;
import android.os.AsyncTask;

import app.AppLog;
import app.logging.AndroidLogger;
import app.logging.BaseLogger;
import app.prefs.SharedPrefsStore;
import app.settings.grid.layout.GridColumns;
import app.settings.model.Settings;
import app.settings.model.SoundType;

import java.util.ArrayList;

/**
 * 单例，APP设置管理器
 *
 */
public class AppController {

    /**
     * Created during class initialization, so the logger set in the constructor is in place before
     * any other member is used.
     */
    public static final AppController instance = new AppController();

    public Context context;

    public SettingsStore settingsStore;
    public RippleSettings repository;
    public PermissionChecker permissions;

    public final CallbackList listeners = new CallbackList();

    public final ImageChecker imageChecker;
    public final StorageHolder storage;

    /**
     * Written only in LoadSettingsTask.onPostExecute, on the main thread, and never reset.
     */
    public boolean loaded = false;

    public AppController(){
        final BaseLogger log = new AndroidLogger();
        log.tag = "SettingsApp";
        AppLog.logger = log;

        imageChecker = new ImageChecker();
        storage = new StorageHolder();
    }

    public void init(Context context){
        // Only the first call has an effect; later calls, even with another context, keep the
        // first application context and never restart loading.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            settingsStore = new SettingsStore(this.context, storage.scheduler);
            repository = new RippleSettings(this.context, settingsStore);
            permissions = new PermissionChecker();
            // Started last, after repository is assigned, because doInBackground reads
            // instance.repository.
            new LoadSettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void addListener(SettingsListener listener){
        // Null and already present listeners are ignored, so one listener is called at most once
        // per event.
        if (listener != null && !listeners.listeners.contains(listener)) {
            listeners.listeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener){
        listeners.listeners.remove(listener);
    }

    public static class LoadSettingsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            RippleSettings repository = instance.repository;
            GridColumns gridType = GridColumns.Grid1;
            SharedPrefsStore store = (SharedPrefsStore) repository.settingsStore.settings;
            Settings settings = repository.settings;

            // Each read below falls back to the value already in settings, so a key that was never
            // saved leaves the model default unchanged.
            settings.backgroundName = store.getString("a1", settings.backgroundName);

            // 优先读取缓存，缓存没有时读取SharedPreferences
            long defaultVersion = settings.mediaId;
            // The in-memory cache wins over the preferences file. A value read from the file is
            // cached only when it differs from the default: with mediaId 0 and no a6 saved, 0 is
            // used and nothing is cached, so the next load reads the file again.
            Long version = (Long) store.cache.get("a6");
            if (version == null) {
                long stored = store.prefs.getLong("a6", defaultVersion);
                version = stored;
                if (stored != defaultVersion) {
                    store.cache.put("a6", version);
                }
            }
            settings.mediaId = version;

            settings.sourceType = store.getString("a2", settings.sourceType);

            boolean defaultEffect = settings.randomRipple;
            String effect = store.getString("a3", null);
            // a3 and a4 are stored as strings. Boolean.valueOf gives true only for "true" in any
            // case and false for any other text, and a missing key keeps the default.
            settings.randomRipple = effect != null ? Boolean.valueOf(effect).booleanValue() : defaultEffect;

            boolean defaultSound = settings.sound;
            String sound = store.getString("a4", null);
            settings.sound = sound != null ? Boolean.valueOf(sound).booleanValue() : defaultSound;

            // a7 holds the numeric id that SoundType.fromId turns back into a constant.
            settings.soundType = SoundType.fromId(store.getInt("a7", settings.soundType.id));

            float defaultStrength = settings.rippleScale;
            // Same cache-then-file rule as a6.
            Float strength = (Float) store.cache.get("a5");
            if (strength == null) {
                float stored = store.prefs.getFloat("a5", defaultStrength);
                strength = stored;
                if (stored != defaultStrength) {
                    store.cache.put("a5", strength);
                }
            }
            settings.rippleScale = strength;

            // b1 in ui_settings holds a column count matched against each GridColumns.columns: 3
            // selects the constant with three columns, and a count with no match leaves Grid1.
            int gridId = ((SharedPrefsStore) repository.settingsStore.uiSettings).getInt("b1", gridType.columns);
            for (GridColumns columns : GridColumns.values()) {
                if (columns.columns == gridId) {
                    gridType = columns;
                    break;
                }
            }
            repository.grid.gridType = gridType;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set before notifying, so a listener that checks loaded sees true.
            instance.loaded = true;
            // A copy, since a listener may remove itself when told, as ServiceSettingsObserver does.
            for (SettingsListener listener : new ArrayList<>(instance.listeners.listeners)){
                listener.onSettingsLoaded();
            }
        }
    }

}
