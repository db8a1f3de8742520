/*
 * OK handler for the sound picker. It takes the row SoundChoiceListener last stored in
 * selectedSoundIndex and shows its label. When that sound differs from the current one, it updates
 * Settings, puts the type's id into the preference cache, queues an IntEntry under key "a7" and
 * broadcasts the new id. The dialog is closed in every case.
 */
package app.ripple;

import android.content.DialogInterface;
import android.content.Intent;

import app.prefs.PrefStore;
import app.prefs.SharedPrefsStore;
import app.settings.model.Settings;
import app.settings.model.SoundType;
import app.settings.sound.SoundOption;

public class SoundTypeConfirmListener implements DialogInterface.OnClickListener {

    public final OtherSettingsFragment fragment;

    public SoundTypeConfirmListener(OtherSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a button click, which identifies the button rather than a row, so the chosen row is
        // read from the fragment.
        SoundOption soundOption = fragment.soundOptions.get(fragment.selectedSoundIndex);
        fragment.soundTypeValue.setText(soundOption.label);
        RippleSettings settings = AppController.instance.repository;
        SoundType soundType = soundOption.soundType;
        Settings values = settings.settings;
        // Choosing the sound that is already set skips the write and the broadcast.
        if (soundType != values.soundType) {
            values.soundType = soundType;
            PrefStore prefStore = settings.settingsStore.settings;
            // The type's id is what gets persisted and broadcast.
            int soundId = soundType.id;
            SharedPrefsStore prefs = (SharedPrefsStore) prefStore;
            Integer boxedId = soundId;
            prefs.cache.put("a7", boxedId);
            prefs.schedule(prefs.new IntEntry("a7", boxedId));
            Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND_TYPE");
            intent.putExtra("sound_type", settings.settings.soundType.id);
            settings.context.sendBroadcast(intent);
        }
        dialog.dismiss();
    }
}
