// Stand-in for the engine API, written from the project's callers.
package b.c.a.m;

/** A GL texture: its target a and its GL name b_4 (0 once deleted). */
public class d {
    public int a;
    public int b_4;
}
