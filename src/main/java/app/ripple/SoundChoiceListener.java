/*
 * Handles a row tap in the sound picker. It records the row as the fragment's selectedSoundIndex
 * and plays a preview of that sound without saving it. On first use it creates the fragment's
 * SoundPoolHolder and a one-stream SoundPool. It then opens the sound's asset file, loads it, and
 * hands the returned id to a SoundLoadListener, which receives the load-complete callback. Saving
 * is left to SoundTypeConfirmListener, which reads the index written here.
 */
package app.ripple;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import app.AppLog;
import app.settings.model.SoundType;
import app.settings.sound.SoundOption;
import app.sound.AndroidVersion;
import app.sound.SoundLoadListener;
import app.sound.SoundPoolHolder;
import app.util.ImageUtils;

import java.io.IOException;

public class SoundChoiceListener implements DialogInterface.OnClickListener {

    public final OtherSettingsFragment fragment;

    public SoundChoiceListener(OtherSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is stored first, so OK uses this row even if the preview below fails.
        fragment.selectedSoundIndex = which;
        SoundOption soundOption = fragment.soundOptions.get(which);
        if (fragment.soundPoolHolder == null) {
            fragment.soundPoolHolder = new SoundPoolHolder(fragment.requireContext());
        }

        SoundPoolHolder soundPoolHolder = fragment.soundPoolHolder;
        SoundType soundType = soundOption.soundType;
        // Created lazily on the first tap and reused after that; released in onDestroy.
        if (soundPoolHolder.soundPool == null) {
            SoundPool soundPool;
            // SoundPool.Builder exists only from Lollipop on; older releases use the constructor
            // with the same stream limit and stream type.
            if (AndroidVersion.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                // One stream at most, so previews are not layered on top of each other.
                builder.setMaxStreams(1);
                AudioAttributes.Builder attrsBuilder = new AudioAttributes.Builder();
                // The music stream, the same stream the older constructor below uses.
                attrsBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrsBuilder.build());
                soundPool = builder.build();
            }
            else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            soundPoolHolder.soundPool = soundPool;
        }
        AssetFileDescriptor afd = null;
        try {
            afd = soundPoolHolder.context.getAssets().openFd(soundType.fileName);
        } catch (IOException e) {
            AppLog.logger.logException(e);
        }
        if (afd != null) {
            int soundId = soundPoolHolder.soundPool.load(afd, 1);
            // Each tap replaces the pool's load-complete listener, so only the latest sound id is
            // bound to it.
            soundPoolHolder.soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundPoolHolder, soundId));
            ImageUtils.closeQuietly(afd);
        }
    }
}
