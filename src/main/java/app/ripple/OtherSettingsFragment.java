/*
 * Settings screen for the ripple wallpaper's random-ripple and sound toggles, its sound effect
 * choice, its ripple scale slider and a rate link. onCreate registers settingsListener with
 * AppController. onViewCreated binds the views and shared click listener, and onActivityCreated
 * hides the toggles until refreshUi has filled every view from AppController.instance.repository.
 * refreshUi runs either at once, if settings are already loaded, or later from settingsListener.
 * The sound picker dialog shares soundOptions and selectedSoundIndex with SoundChoiceListener,
 * which previews a sound, and SoundTypeConfirmListener, which saves it. The slider listener writes
 * the ripple scale to settings and preferences and broadcasts it.
 */
package app.ripple;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.AppLog;
import app.dialog.MaterialAlertDialogBuilder;
import app.prefs.SharedPrefsStore;
import app.settings.model.Settings;
import app.settings.model.SoundType;
import app.settings.sound.SoundOption;
import app.settings.ui.SeekBarViewHolder;
import app.settings.ui.ToggleViewHolder;
import app.sound.SoundPoolHolder;
import app.text.TextFormat;

import com.dravavel.livewallpaper.ripple.R;

import java.util.ArrayList;
import java.util.List;

public class OtherSettingsFragment extends app.wallpaper.ui.SettingsFragment
{
    /**
     * Stays null until SoundChoiceListener plays the first preview; onDestroy releases its pool if
     * one was made.
     */
    public SoundPoolHolder              soundPoolHolder;
    public View                         soundTypeLayout;
    /**
     * One option per SoundType in enum order, built on first use by ensureSoundOptions.
     */
    public List<SoundOption>            soundOptions;
    /**
     * Position in soundOptions of the current sound; -1 means it has not yet been matched to the
     * stored type. SoundChoiceListener overwrites it on every row tap, and
     * SoundTypeConfirmListener reads it on OK.
     */
    public int                          selectedSoundIndex = -1;
    public View                         rateLayout;
    public ToggleViewHolder             randomRippleToggle;
    public ToggleViewHolder             soundToggle;
    public TextView                     soundTypeValue;
    public SeekBarViewHolder            rippleScaleHolder;
    /**
     * Filled in onViewCreated from the views named rate_icon_iv_0 through rate_icon_iv_4.
     */
    public ImageView[]                  rateIcons = new ImageView[5];

    /**
     * Installed on both toggles by refreshUi; through it a tap saves and broadcasts the setting.
     */
    public ToggleViewHolder.ToggleListener toggleListener = new ToggleHost.ToggleListenerImpl(this);

    public final SettingsListener       settingsListener = new SettingsListener() {
        @Override
        public void onSettingsLoaded() {
            refreshUi();
        }
    };

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(rateLayout)) {
                // Open the store app, falling back to the store web page
                Context activityContext = requireActivity();
                String appId = activityContext.getPackageName();
                // Becomes false only when launching the market: URI throws, for example when no
                // installed app handles it; only then is the web page tried.
                boolean playStore = true;
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                playStoreIntent.setData(Uri.parse("market://details?id=" + appId));
                try {
                    activityContext.startActivity(playStoreIntent);
                }
                catch (Exception e) {
                    AppLog.logger.logException(e);
                    playStore = false;
                }
                if (!playStore) {
                    // Reuses the same intent and replaces only its data URI.
                    playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                    try {
                        activityContext.startActivity(playStoreIntent);
                    }
                    catch (Exception e) {
                        // A second failure is only logged, so the tap then has no visible effect.
                        AppLog.logger.logException(e);
                    }
                }
            }
            else if (view.equals(soundTypeValue) || view.equals(soundTypeLayout)) {
                Context activityContext = requireContext();
                // Fills soundOptions and resolves selectedSoundIndex, which the labels and the
                // initially checked row below depend on.
                ensureSoundOptions();
                List<SoundOption> sounds = soundOptions;
                String[] items = new String[sounds.size()];
                for (int i = 0; i < sounds.size(); i++) {
                    items[i] = sounds.get(i).label;
                }
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activityContext);
                builder.setTitle(getString(R.string.settings_sound_effects));
                builder.setNegativeButton(getString(R.string.common_cancel), new DismissListener(OtherSettingsFragment.this));
                builder.setPositiveButton(getString(R.string.common_ok), new SoundTypeConfirmListener(OtherSettingsFragment.this));
                // If the stored type matched no option the index is still -1, and the list opens
                // with no row checked.
                final int i = selectedSoundIndex;
                // Row taps go here and only preview the sound; the choice is saved only by the OK
                // button's listener.
                SoundChoiceListener soundChoiceListener = new SoundChoiceListener(OtherSettingsFragment.this);
                builder.setSingleChoiceItems(items, i, soundChoiceListener);
                builder.create().show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.settings_page_other, container, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The listener is added in onCreate and removed in onDestroy.
        super.onCreate(bundle);
        // Paired with removeListener in onDestroy, so refreshUi runs on every settings change while the
        // fragment is alive.
        AppController.instance.addListener(settingsListener);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        randomRippleToggle = new ToggleViewHolder(findView(R.id.settings_random_ripple_layout));
        soundToggle = new ToggleViewHolder(findView(R.id.settings_sound_layout));
        soundTypeValue = findView(R.id.settings_sound_type_value_tv);
        soundTypeValue.setOnClickListener(clickListener);
        soundTypeLayout = findView(R.id.settings_sound_type_layout);
        soundTypeLayout.setOnClickListener(clickListener);
        rateLayout = findView(R.id.settings_rate_layout);
        rateLayout.setOnClickListener(clickListener);

        for (int i = 0; i < rateIcons.length; i++) {
            // The ids are looked up by name at runtime, so each name must exist as an id resource
            // in the app package.
            rateIcons[i] = findView(getResources().getIdentifier(TextFormat.concatInt("rate_icon_iv_", i), "id", requireActivity().getPackageName()));
            // SRC_ATOP keeps each icon's shape and replaces its colour with gray_a.
            rateIcons[i].setColorFilter(requireActivity().getResources().getColor(R.color.gray_a), PorterDuff.Mode.SRC_ATOP);
        }

        rippleScaleHolder = new SeekBarViewHolder(findView(R.id.settings_ripple_scale_layout));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        randomRippleToggle.titleView.setText(getString(R.string.settings_random_ripple));
        soundToggle.titleView.setText(getString(R.string.settings_sound));
        // The toggles stay hidden until refreshUi has real values to show. If settings are not
        // loaded yet, settingsListener calls refreshUi once they are.
        randomRippleToggle.itemView.setVisibility(View.INVISIBLE);
        soundToggle.itemView.setVisibility(View.INVISIBLE);
        if (AppController.instance.loaded) {
            refreshUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.instance.removeListener(settingsListener);
        // The pool exists only after at least one preview, so both checks are needed.
        if (soundPoolHolder != null && soundPoolHolder.soundPool != null) {
            soundPoolHolder.soundPool.release();
        }
    }

    /**
     * Builds the sound options once and finds the index of the stored sound type.
     */
    public final void ensureSoundOptions() {
        // When the fragment is not added, both fields are left as they are.
        if (!isAdded()) {
            return;
        }
        Context activityContext = requireContext();
        if (soundOptions == null) {
            SoundType[] values = SoundType.values();
            List<SoundOption> sounds2 = new ArrayList<>(values.length);

            for (SoundType soundValue : values) {
                String soundLabel;
                // Labels are picked by ordinal; any ordinal above 2 reuses the first label.
                switch (soundValue.ordinal()) {
                    case 0:
                        soundLabel = activityContext.getString(R.string.settings_sound_effect_1);
                        break;
                    case 1:
                        soundLabel = activityContext.getString(R.string.settings_sound_effect_2);
                        break;
                    case 2:
                        soundLabel = activityContext.getString(R.string.settings_sound_effect_3);
                        break;
                    default:
                        soundLabel = activityContext.getString(R.string.settings_sound_effect_1);
                        break;
                }
                sounds2.add(new SoundOption(soundValue, soundLabel));
            }
            soundOptions = sounds2;
        }
        // The stored type is looked up only while the index is unset, so a row already tapped in
        // the dialog is not replaced by the saved value; when nothing matches, the index stays -1.
        if (selectedSoundIndex == -1) {
            RippleSettings settings = AppController.instance.repository;
            SoundType soundValue2 = settings.settings.soundType;
            for (int i = 0; i < soundOptions.size(); i++) {
                if (soundOptions.get(i).soundType == soundValue2) {
                    // Stops at the first option with the stored type.
                    this.selectedSoundIndex = i; return;
                }
            }
        }
    }

    /**
     * Refreshes the UI.
     */
    public final void refreshUi() {
        if (!isAdded()) {
            return;
        }
        RippleSettings settings = AppController.instance.repository;

        // Now that values are available, the toggles hidden in onActivityCreated are shown.
        randomRippleToggle.itemView.setVisibility(View.VISIBLE);
        soundToggle.itemView.setVisibility(View.VISIBLE);
        randomRippleToggle.setChecked(settings.settings.randomRipple);
        soundToggle.setChecked(settings.settings.sound);
        ensureSoundOptions();
        soundTypeValue.setText(soundOptions.get(selectedSoundIndex).label);
        // The label shows the scale cut to two decimals, e.g. 1.237 gives (int) 123.7 = 123, then
        // 1.23.
        rippleScaleHolder.valueView.setText(String.valueOf((int) (settings.settings.rippleScale * 100.0f) / 100.0f));
        // Maps a scale of 1.0 to 2.0 onto 0 to max; with a max of 100, a scale of 1.5 gives
        // progress 50.
        rippleScaleHolder.seekBar.setProgress((int) ((settings.settings.rippleScale - 1.0f) * (float) rippleScaleHolder.seekBar.getMax()));
        // The listeners are assigned after the values are set, so on the first refresh the
        // setChecked and setProgress calls above run without this fragment's listeners installed.
        randomRippleToggle.listener = toggleListener;
        soundToggle.listener = toggleListener;
        rippleScaleHolder.seekBar.setOnSeekBarChangeListener(rippleScaleListener);
    }

    public final SeekBar.OnSeekBarChangeListener rippleScaleListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags count; the setProgress call in refreshUi reports fromUser as false
            // and is ignored here.
            if (seekBar.equals(rippleScaleHolder.seekBar) && fromUser) {
                RippleSettings settings = AppController.instance.repository;
                // Inverse of the mapping in refreshUi: progress 50 of a max of 100 gives 1.0 + 0.5
                // = 1.5.
                float scale = 1.0f + (float) progress * 1.0f / (float) seekBar.getMax();
                // Truncate to two decimal places
                float rippleScale = (float) ((int) (scale * 100.0f)) / 100.0f;
                Settings values = settings.settings;
                // Drag steps that leave the two-decimal value unchanged cause no preference write
                // and no broadcast.
                if (rippleScale != values.rippleScale) {
                    values.rippleScale = rippleScale;
                    SharedPrefsStore prefs = (SharedPrefsStore) settings.settingsStore.settings;
                    Float boxedScale = rippleScale;
                    // The new value goes into the store's cache at once and is also queued as a
                    // FloatEntry under the same key "a5".
                    prefs.cache.put("a5", boxedScale);
                    prefs.schedule(prefs.new FloatEntry("a5", boxedScale));
                    // Receivers of this action get the new scale in the "ripple_scale" extra.
                    Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RIPPLE_SCALE");
                    intent.putExtra("ripple_scale", settings.settings.rippleScale);
                    settings.context.sendBroadcast(intent);
                }
                // The label shows the stored scale even when this drag step did not change it.
                rippleScaleHolder.valueView.setText(String.valueOf(settings.settings.rippleScale));
            }
        }
    };
}
