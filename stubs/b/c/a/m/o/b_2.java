// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import android.graphics.Bitmap;

import b.c.a.m.g;

/** Texture data from a file, its picture already decoded (managed). The format is not used. */
public class b_2 implements TextureData {
    public final b.c.a.l.a_2 file;
    public final g pixmap;
    public final boolean useMipMaps;

    public b_2(b.c.a.l.a_2 file, g pixmap, Bitmap.Config format, boolean useMipMaps) {
        this.file = file;
        this.pixmap = pixmap;
        this.useMipMaps = useMipMaps;
    }

    @Override
    public g pixmap() {
        return pixmap;
    }

    @Override
    public boolean c() {
        return true;
    }
}
