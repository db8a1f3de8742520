/*
 * Callbacks for settings events; most pass the whole Settings object, while onBackgroundLoaded
 * passes the loaded background.
 */
package app.settings.model;

public interface SettingsListener {

  void onImageSourceChanged(Settings settings);

  void onSettingsReset(Settings settings);

  /**
   * Called when the {@link Settings#rippleScale} is changed.
   */
  void onRippleScaleChanged(Settings settings);

  void onBackgroundLoaded(b.c.a.m.g background);

  void onSoundTypeChanged(Settings settings);

  void onSoundChanged(Settings settings);

  void onRandomRippleChanged(Settings settings);
}
