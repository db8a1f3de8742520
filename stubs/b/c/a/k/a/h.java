// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Android file handle: an Internal one is an asset, read through the AssetManager. */
public class h extends b.c.a.l.a_2 {
    public final AssetManager assets;
    public final String path;

    public h(AssetManager assets, String path, b.c.a.d.a_2 type) {
        super(new File(path), type);
        this.assets = assets;
        this.path = path;
    }

    /** The asset's file descriptor, for SoundPool. */
    public AssetFileDescriptor g() throws IOException {
        return assets.openFd(path);
    }

    @Override
    public InputStream read() throws IOException {
        return b_4 == b.c.a.d.a_2.Internal ? assets.open(path) : super.read();
    }
}
