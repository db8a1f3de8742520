/*
 * Holds the listeners that AppController adds, removes and notifies.
 */
package app.ripple;

import java.util.ArrayList;
import java.util.List;

public class CallbackList {
    public final List<SettingsListener> listeners = new ArrayList<>();
}
