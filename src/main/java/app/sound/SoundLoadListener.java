/*
 * Plays a sound once a SoundPool finishes loading. A nonzero status skips playback; success plays
 * the stored id at full volume on both channels with priority 1, no loop and normal rate.
 */
package app.sound;

import android.media.SoundPool;

public class SoundLoadListener implements android.media.SoundPool.OnLoadCompleteListener {

        public final int soundId;

        public SoundLoadListener(SoundPoolHolder holder, int soundId) {
            this.soundId = soundId;
        }

        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            if(status != 0)
                return;
            pool.play(this.soundId, 1, 1, 1, 0, 1);
        }
}
