/*
 * Pairs a Context with a SoundPool; the pool field stays null until assigned.
 */
package app.sound;

import android.content.Context;
import android.media.SoundPool;

public class SoundPoolHolder {

    public Context context;
    public SoundPool soundPool;

    public SoundPoolHolder(Context context) {
        this.context = context;
    }

}
