// Stand-in for the engine API, written from the project's callers.
package b.c.a.m;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/** A picture decoded from a file or asset into an Android Bitmap, at its true size. */
public class g {
    public final Bitmap bitmap;

    public g(b.c.a.l.a_2 file) {
        Bitmap decoded = null;
        try (InputStream in = file.read()) {
            decoded = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file, e);
        }
        if (decoded == null) {
            throw new GdxRuntimeException("Couldn't load file: " + file);
        }
        bitmap = decoded;
    }

    public int width() {
        return bitmap.getWidth();
    }

    public int height() {
        return bitmap.getHeight();
    }
}
