package app.settings.model;

/**
 * Each callback names one change. SettingsManager copies only the matching fields from the
 * argument.
 */
public interface SettingsListener {

  void onImageSourceChanged(Settings settings);

  void onSettingsReset(Settings settings);

  /**
   * Called when the {@link Settings#rippleScale} is changed.
   */
  void onRippleScaleChanged(Settings settings);

  void onFailed(b.c.a.m.g error);

  void onSoundTypeChanged(Settings settings);

  void onSoundChanged(Settings settings);

  void onRandomRippleChanged(Settings settings);
}
