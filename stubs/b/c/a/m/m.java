// Stand-in for the engine API, written from the project's callers.
package b.c.a.m;

/** A vertex attribute: its usage (1 position, 16 texture coordinates), float count and name. */
public class m {
    public final int usage;
    public final int numComponents;
    public final String alias;

    public m(int usage, int numComponents, String alias) {
        this.usage = usage;
        this.numComponents = numComponents;
        this.alias = alias;
    }
}
