package app.prefs;

/**
 * A preference file of SettingsStore; callers cast it to SharedPrefsStore.
 */
public interface PrefStore {
}
