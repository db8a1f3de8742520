// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/** Android audio: the SoundPool a that sounds (w) load into and play from. */
public class f implements b.c.a.c {
    public final SoundPool a;
    public final AudioManager b;

    public f(Context context) {
        a = new SoundPool.Builder().setMaxStreams(16).build();
        b = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
