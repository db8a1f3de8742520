/*
 * Lists three water sounds, each with a numeric id and a sound file name.
 */
package app.settings.model;

public enum SoundType {
  RIPPLE(1, "water_ripple.mp3"), SPLASH(2, "water_splash.mp3"), JUMPING(3, "water_jumping.mp3");

  public final int id;

  public final String fileName;

  SoundType(final int id, final String fileName) {
    this.id = id;
    this.fileName = fileName;
  }

  /**
   * Scans the values in order and returns the first match; an unknown id, e.g. 0 or 7, falls back
   * to RIPPLE.
   */
  public static SoundType fromId(final int id) {
    for (SoundType type : values()) {
      if (type.id == id) {
        return type;
      }
    }
    return RIPPLE;
  }
}
