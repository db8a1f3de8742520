// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.media.AudioManager;
import android.media.SoundPool;

/** A sound loaded into the SoundPool a under the id b. */
public class w {
    public final SoundPool a;
    public final AudioManager manager;
    public final int b;

    public w(SoundPool pool, AudioManager manager, int soundId) {
        this.a = pool;
        this.manager = manager;
        this.b = soundId;
    }

    /** Plays the sound once at the volume (0 to 1) and returns the stream id (0 if it failed). */
    public int a(float volume) {
        return a.play(b, volume, volume, 1, 0, 1f);
    }
}
