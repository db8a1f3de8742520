// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import android.graphics.Bitmap;

import b.c.a.m.g;

/** Texture data from a picture in memory (not managed). The format argument is not used. */
public class h implements TextureData {
    public final g pixmap;
    public final boolean useMipMaps;
    public final boolean disposePixmap;

    public h(g pixmap, Bitmap.Config format, boolean useMipMaps, boolean disposePixmap) {
        this.pixmap = pixmap;
        this.useMipMaps = useMipMaps;
        this.disposePixmap = disposePixmap;
    }

    @Override
    public g pixmap() {
        return pixmap;
    }

    @Override
    public boolean c() {
        return false;
    }
}
