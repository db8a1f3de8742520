// Stand-in for the engine API, written from the project's callers.
package b.c.a.m;

import b.c.a.m.o.VertexBuffer;
import b.c.a.p.ResourceMap;

/**
 * A mesh in GL buffer objects: vertices in a, indices in b_4. c: binding is automatic around a
 * draw; d: false, the data is drawn from buffer objects, not client arrays; e_3: not instanced.
 * Every mesh is listed in f under its application.
 */
public class e {
    public static final ResourceMap<e> f = new ResourceMap<>();

    public final VertexBuffer a;
    public final b.c.a.m.o.e b_4;
    public boolean c = true;
    public boolean d = false;
    public boolean e_3 = false;

    public e(boolean isStatic, int maxVertices, int maxIndices, m... attributes) {
        a = new VertexBuffer(isStatic, maxVertices, attributes);
        b_4 = new b.c.a.m.o.e(isStatic, maxIndices);
        f.add(b.c.a.e.a_4, this);
    }
}
