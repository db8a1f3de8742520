/*
 * Implements every SettingsListener callback as a no-op, so subclasses override only the events
 * they need and can be held in SettingsManager's list.
 */
package app.settings.model;

public abstract class SettingsListenerAdapter implements SettingsListener {

  public void onImageSourceChanged(final Settings settings) {
  }

  public void onSettingsReset(final Settings settings) {
  }

  public void onRippleScaleChanged(final Settings settings) {
  }

  public void onBackgroundLoaded(final b.c.a.m.g background) {
  }

  public void onSoundTypeChanged(final Settings settings) {
  }

  public void onSoundChanged(final Settings settings) {
  }

  public void onRandomRippleChanged(final Settings settings) {
  }
}
