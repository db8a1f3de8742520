/*
 * Keeps one shared Settings copy behind the INSTANCE singleton and relays settings events to
 * registered adapters. For each event, the inner listener first copies the fields that event
 * concerns into the shared copy, then forwards the event to each adapter in list order. Image
 * source and random ripple events call the adapter directly, while the other events go through a
 * RippleEventListener cast. The changed flag is set only on reset, and init installs a disabled
 * logger.
 */
package app.settings.model;

import app.AppLog;
import app.logging.DelegatingLogger;
import app.ripple2.RippleWallpaper.RippleEventListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {

  public static final SettingsManager INSTANCE = new SettingsManager();

  /**
   * Volatile, so a write on one thread is seen by reads on other threads.
   */
  public volatile boolean initialized = false;

  /**
   * Set to true by onSettingsReset and never cleared in this class.
   */
  public volatile boolean changed = false;

  public final Settings settings = new Settings();

  /**
   * Starts as an EmptyFileProvider, so getFile returns null until another provider is assigned.
   */
  public FileProvider fileProvider = new EmptyFileProvider();

  public final List<SettingsListenerAdapter> listeners = new ArrayList<>();

  /**
   * Reset, scale, background, sound type and sound events cast every adapter to RippleEventListener.
   * Any other adapter type throws ClassCastException on those events.
   */
  public final SettingsListener listener = new SettingsListener() {
    @Override
    public void onImageSourceChanged(final Settings settings) {
      // Only the three background fields are copied here; sound and ripple options keep their
      // current values.
      SettingsManager.this.settings.sourceType = settings.sourceType;
      SettingsManager.this.settings.mediaId = settings.mediaId;
      SettingsManager.this.settings.backgroundName = settings.backgroundName;

      for (SettingsListenerAdapter listenerAdapter : listeners) {
        listenerAdapter.onImageSourceChanged(settings);
      }
    }

    @Override
    public void onSettingsReset(final Settings settings) {
      // The reset is marked before any field is copied, so the flag is already set when the
      // adapters are told.
      changed = true;
      SettingsManager.this.settings.backgroundName = settings.backgroundName;
      SettingsManager.this.settings.sourceType = settings.sourceType;
      SettingsManager.this.settings.mediaId = settings.mediaId;
      SettingsManager.this.settings.randomRipple = settings.randomRipple;
      SettingsManager.this.settings.sound = settings.sound;
      SettingsManager.this.settings.soundType = settings.soundType;
      SettingsManager.this.settings.rippleScale = settings.rippleScale;

      for (SettingsListenerAdapter listenerAdapter : listeners) {
        final RippleEventListener eventListener = (RippleEventListener) listenerAdapter;
        eventListener.onSettingsReset(settings);
      }
    }

    @Override
    public void onRippleScaleChanged(final Settings settings) {
      SettingsManager.this.settings.rippleScale = settings.rippleScale;

      for (SettingsListenerAdapter listenerAdapter : listeners) {
        final RippleEventListener eventListener = (RippleEventListener) listenerAdapter;
        eventListener.onRippleScaleChanged(settings);
      }
    }

    @Override
    public void onBackgroundLoaded(final b.c.a.m.g background) {
      // Nothing is copied into the shared settings for a loaded background; the object is only
      // passed on.
      for (SettingsListenerAdapter listenerAdapter : listeners) {
        final RippleEventListener eventListener = (RippleEventListener) listenerAdapter;
        eventListener.onBackgroundLoaded(background);
      }
    }

    @Override
    public void onSoundTypeChanged(final Settings settings) {
      SettingsManager.this.settings.soundType = settings.soundType;

      for (SettingsListenerAdapter listenerAdapter : listeners) {
        final RippleEventListener eventListener = (RippleEventListener) listenerAdapter;
        eventListener.onSoundTypeChanged(settings);
      }
    }

    @Override
    public void onSoundChanged(final Settings settings) {
      SettingsManager.this.settings.sound = settings.sound;

      for (SettingsListenerAdapter adapter : listeners) {
        final RippleEventListener eventListener = (RippleEventListener) adapter;
        eventListener.onSoundChanged(settings);
      }
    }

    @Override
    public void onRandomRippleChanged(final Settings settings) {
      SettingsManager.this.settings.randomRipple = settings.randomRipple;

      for (SettingsListenerAdapter adapter : listeners) {
        adapter.onRandomRippleChanged(settings);
      }
    }
  };

  /**
   * Changes the Settings defaults so the shared copy starts with random ripples off, while a new
   * Settings has them on; sound stays off.
   */
  public SettingsManager() {
    settings.sound = false;
    settings.randomRipple = false;
  }

  public static void init() {
    // Builds a logger that is switched off and installs it globally in AppLog.
    final DelegatingLogger logger = new DelegatingLogger();
    logger.setEnabled(false);
    logger.tag = "Acme";
    AppLog.logger = logger;
  }
}
