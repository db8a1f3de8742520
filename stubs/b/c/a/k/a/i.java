// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.content.res.AssetManager;

/** Android files: assets are read through c. */
public class i implements b.c.a.d {
    public final AssetManager c;

    public i(AssetManager assets) {
        this.c = assets;
    }
}
