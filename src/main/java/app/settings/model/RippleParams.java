package app.settings.model;

/**
 * count starts at 0 and sinceLastDrop stays 0 until assigned.
 */
public class RippleParams {

  public final b.c.a.n.f dropPoint = new b.c.a.n.f();

  public int count = 0;

  public int width;

  public int height;

  public float sinceLastDrop;

  public RippleParams(final int width, final int height) {
    this.width = width;
    this.height = height;
  }
}
