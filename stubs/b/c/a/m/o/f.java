// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import com.badlogic.gdx.utils.GdxRuntimeException;

/** KTX texture data: reading KTX files is not part of this stand-in. */
public class f implements TextureData {

    public f(b.c.a.l.a_2 file, boolean useMipMaps) {
        throw new GdxRuntimeException("Couldn't read " + file + ": KTX textures are not supported");
    }

    @Override
    public b.c.a.m.g pixmap() {
        return null;
    }

    @Override
    public boolean c() {
        return true;
    }
}
