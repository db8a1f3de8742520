/*
 * Settings row that toggles an option when tapped, keeping the checked state in the icon's
 * selected flag. When a listener is set, a change to the random ripple or sound toggle updates the
 * repository's Settings. It then stores the value as a string in the preferences store and
 * broadcasts it.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.SharedPrefsStore;
import app.ripple.AppController;
import app.ripple.RippleSettings;
import app.ripple.ToggleHost.ToggleListenerImpl;
import app.settings.model.Settings;

import com.dravavel.livewallpaper.ripple.R;

public class ToggleViewHolder extends ItemViewHolder {

  public final TextView titleView;

  public final ImageView iconView;

  public ToggleListener listener;

  public ToggleViewHolder(final View view) {
    super(view);
    titleView = findView(R.id.toggle_title_tv);
    iconView = findView(R.id.toggle_iv);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Flips the current state and leaves the rest to setChecked.
        setChecked(!isChecked());
      }
    });
  }

  public boolean isChecked() {
    return iconView.isSelected();
  }

  public void setChecked(final boolean checked) {
    // Returning early when nothing changes keeps repeated calls from saving or broadcasting again.
    if (isChecked() == checked) {
      return;
    }

    iconView.setSelected(checked);

    if (this.listener != null) {
      final boolean selected = isChecked();
      final ToggleListenerImpl toggleListener = (ToggleListenerImpl) this.listener;
      final RippleSettings rippleSettings = AppController.instance.repository;
      // Compares this holder with the host's toggles; equals is not overridden, so this is an
      // identity check, and any other holder does nothing.
      if (equals(toggleListener.host.randomRippleToggle)) {
        final Settings settings = rippleSettings.settings;
        // Writes only when the stored value differs, e.g. checking the toggle while randomRipple
        // is already true skips saving.
        if (selected != settings.randomRipple) {
          settings.randomRipple = selected;
          final SharedPrefsStore store = (SharedPrefsStore) rippleSettings.settingsStore.settings;
          final String text = String.valueOf(selected);
          // Puts the text, true or false, into the store's cache and also schedules a StringEntry
          // with the same key and text.
          store.cache.put("a3", text);
          store.schedule(store.new StringEntry("a3", text));
          Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RANDOM_RIPPLE");
          // The broadcast carries the new value as a boolean extra.
          intent.putExtra("random_ripple", rippleSettings.settings.randomRipple);
          rippleSettings.context.sendBroadcast(intent);
        }
      } else if (equals(toggleListener.host.soundToggle)) {
        final Settings settings = rippleSettings.settings;
        if (selected != settings.sound) {
          settings.sound = selected;
          final SharedPrefsStore store = (SharedPrefsStore) rippleSettings.settingsStore.settings;
          final String text = String.valueOf(selected);
          store.cache.put("a4", text);
          store.schedule(store.new StringEntry("a4", text));
          Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND");
          intent.putExtra("sound", rippleSettings.settings.sound);
          rippleSettings.context.sendBroadcast(intent);
        }
      }
    }
  }

  public interface ToggleListener {
  }
}
