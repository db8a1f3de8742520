/*
 * Reads Android shared preferences through an in-memory cache and writes them as tasks handed to a
 * TaskScheduler. Each typed entry commits one key and value when a scheduler worker runs it.
 * schedule drops an entry when a matching one is still pending, then asks the scheduler to
 * dispatch. Reads check the cache first and fall back to the stored preferences.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.tasks.Task;
import app.tasks.TaskList;
import app.tasks.TaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefsStore implements PrefStore {

    /**
     * A ConcurrentHashMap, which cannot hold null values; it maps keys to Integer or String values
     * cached by the getters.
     */
    public Map<String,Object> cache;
    public final TaskScheduler scheduler;

    public abstract class PrefEntry<T> implements Task {

        public final String key;
        public final T value;
        public PrefEntry(String k, T v) {
            this.key = k;
            this.value = v;
        }

        @Override
        public boolean matches(Task task) {
            // Entries match when they are the same object, or have the same key and equal values,
            // with two nulls counting as equal; null and non-PrefEntry tasks never match. Because
            // the class check accepts any subclass, an IntEntry and a LongEntry with key "a" and
            // values 1 and 1L do not match, since Integer.equals(Long) is false.
            return (task == null) ? false
                : !PrefEntry.class.isInstance(task) ? false
                : this.equals(task) ? true
                : key.equals(((PrefEntry)task).key)
                && (value != null ? value.equals(((PrefEntry)task).value) : value == ((PrefEntry)task).value);
        }
    }

    public class IntEntry extends PrefEntry<Integer> {
        public IntEntry(String k, Integer v) {
            super(k, v);
        }
        @Override
        public void run() {
            SharedPreferences.Editor p = prefs.edit();
            // The value is unboxed, so a null value throws NullPointerException when the entry
            // runs.
            p.putInt(key, value);
            // commit writes synchronously, which is acceptable because run executes on a scheduler
            // worker thread.
            p.commit();
        }
    }

    public class LongEntry extends PrefEntry<Long> {
        public LongEntry(String k, Long v) {
            super(k, v);
        }
        @Override
        public void run() {
            SharedPreferences.Editor p = prefs.edit();
            p.putLong(key, value);
            p.commit();
        }
    }

    public class FloatEntry extends PrefEntry<Float> {
        public FloatEntry(String k, Float v) {
            super(k, v);
        }
        @Override
        public void run() {
            SharedPreferences.Editor p = prefs.edit();
            p.putFloat(key, value);
            p.commit();
        }
    }

    public class StringEntry extends PrefEntry<String> {
        public StringEntry(String k, String v) {
            super(k, v);
        }
        @Override
        public void run() {
            SharedPreferences.Editor p = prefs.edit();
            p.putString(key, value);
            p.commit();
        }
    }

    public final SharedPreferences prefs;

    public int getInt(final String key, int defaultValue) {
        // The cast expects any cached value under this key to be an Integer.
        Integer r = (Integer) cache.get(key);
        if(r == null) {
            int n = prefs.getInt(key, defaultValue);
            r = n;
            // A value equal to defaultValue is returned but not cached, so it is read from prefs
            // again each time; for example, a stored 0 with a default of 0 never enters the cache.
            if (n != defaultValue) {
                cache.put(key, r);
            }
        }
        return r;
    }

    public String getString(final String key, String defaultValue) {
        String r = (String) cache.get(key);
        if(r == null) {
            // Reads with a null default so a missing key can be told apart; the caller's default
            // is returned but never cached.
            r = prefs.getString(key, null);
            if(r == null)
                return defaultValue;
            cache.put(key, r);
        }
        return r;
    }

    public SharedPrefsStore(Context context, String storeKey, TaskScheduler s) {
        this.cache = new ConcurrentHashMap<>();
        this.scheduler = s;
        // MODE_PRIVATE limits the preference file to this app.
        this.prefs = context.getSharedPreferences(storeKey, Context.MODE_PRIVATE);
    }

    /**
     * Scans the pending list linearly and drops this entry if a matching one is waiting. Entries
     * already taken by a worker have left the list, so they do not block a new one. dispatchNext
     * runs in either case.
     */
    public final void schedule(PrefEntry entry) {
        TaskScheduler schedule = scheduler;
        TaskList list = schedule.queue;
        boolean queued = false;
        for(Task task : list.items)
            if(entry.matches(task)) {
                queued = true;
                break;
            }
        if(!queued)
            list.items.add(entry);
        schedule.dispatchNext();
    }


}
