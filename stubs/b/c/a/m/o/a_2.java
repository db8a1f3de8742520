// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import com.badlogic.gdx.utils.GdxRuntimeException;

/** ETC1 texture data: reading ETC1 files is not part of this stand-in. */
public class a_2 implements TextureData {

    public a_2(b.c.a.l.a_2 file, boolean useMipMaps) {
        throw new GdxRuntimeException("Couldn't read " + file + ": ETC1 textures are not supported");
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
