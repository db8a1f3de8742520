// Stand-in for the engine API, written from the project's callers.
package b.c.a.p;

import java.util.ArrayList;
import java.util.HashMap;

/** GL resources per application (the key is b.c.a.e.a_4): a(app) and get(app) give its list. */
public class ResourceMap<T> extends HashMap<Object, ResourceMap.Entries<T>> {

    public Entries<T> a(Object app) {
        return get(app);
    }

    public synchronized void add(Object app, T resource) {
        Entries<T> entries = get(app);
        if (entries == null) {
            put(app, entries = new Entries<>());
        }
        entries.add(resource);
    }

    public static class Entries<T> extends ArrayList<T> {

        /** Removes the value (compared by identity, or by equals when identity is false). */
        public boolean f(T value, boolean identity) {
            for (int k = 0; k < size(); k++) {
                if (identity ? get(k) == value : value.equals(get(k))) {
                    remove(k);
                    return true;
                }
            }
            return false;
        }
    }
}
