/*
 * Holds the wallpaper's user options; the constructor sets an asset background, random ripples on,
 * sound off and a scale of 1.
 */
package app.settings.model;

public class Settings {

  public static final SoundType DEFAULT = SoundType.RIPPLE;

  public String backgroundName;

  /**
   * -1 marks that no media store id is set, which is the value LocalFileSource checks for.
   */
  public long mediaId = -1L;

  public String sourceType;

  public boolean randomRipple;

  public boolean sound;

  public SoundType soundType;

  public float rippleScale;

  public Settings() {
    // set defaults
    backgroundName = "bg.jpg";
    mediaId = -1L;
    sourceType = "assets";
    randomRipple = true;
    sound = false;
    soundType = SoundType.RIPPLE;
    rippleScale = 1f;
  }

  @Override
  public String toString() {
    // Only sound, ripple scale and random ripple are printed; the background and sound type fields
    // are left out.
    final StringBuilder sb = new StringBuilder("Settings{ ");
    sb.append("mSound: ").append(sound);
    sb.append("mRippleScale: ").append(rippleScale);
    sb.append(", mRandomRipple: ").append(randomRipple);
    sb.append(" }");
    return sb.toString();
  }
}
