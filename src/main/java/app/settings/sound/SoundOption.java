/*
 * Pairs a sound type with the text label shown for it.
 */
package app.settings.sound;

import app.settings.model.SoundType;

public class SoundOption {

  public final SoundType soundType;

  public final String label;

  public SoundOption(final SoundType type, final String label) {
    this.soundType = type;
    this.label = label;
  }
}
