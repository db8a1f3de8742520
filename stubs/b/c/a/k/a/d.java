// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

/** Options of b_2.r: h keeps the screen on while the activity runs. */
public class d {
    public boolean h = true;
}
