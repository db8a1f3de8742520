/*
 * Nests a ToggleViewHolder listener implementation that keeps the OtherSettingsFragment it is
 * given.
 */
package app.ripple;

import app.settings.ui.ToggleViewHolder;

/**
 * Ties a toggle to the settings page that holds randomRippleToggle and soundToggle.
 */
public class ToggleHost {

    public static class ToggleListenerImpl implements ToggleViewHolder.ToggleListener {

        /**
         * Fixed at construction; the listener never changes pages.
         */
        public final OtherSettingsFragment host;

        public ToggleListenerImpl(OtherSettingsFragment host) {
            this.host = host;
        }
    }
}
