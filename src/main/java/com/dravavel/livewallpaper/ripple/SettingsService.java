/*
 * Started service that answers a load-settings command by broadcasting the current ripple
 * settings, then stopping itself. Callers start it through sendCommand. onCreate initializes the
 * shared AppController first. onStartCommand then either broadcasts at once if the controller has
 * loaded, or registers a ServiceSettingsObserver so the broadcast happens later. broadcastSettings
 * reads the controller's repository and sends each value as an intent extra.
 */
package com.dravavel.livewallpaper.ripple;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.ripple.AppController;
import app.ripple.RippleSettings;
import app.ripple.ServiceSettingsObserver;

public class SettingsService extends Service {

  private static final String COMMAND_KEY = "command";

  private static final int LOAD_SETTINGS = 1;

  /**
   * Integer.MAX_VALUE marks that no start request has arrived yet, so broadcastSettings falls back
   * to the plain stopSelf().
   */
  public int startId = Integer.MAX_VALUE;

  public static void sendCommand(Context context, int command) {
    Intent i = new Intent(context, SettingsService.class);
    i.putExtra(COMMAND_KEY, command);
    context.startService(i);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    AppController.instance.init(getApplicationContext());
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    this.startId = startId;

    // A null intent, or any command other than 1, does nothing beyond recording the start id.
    if (intent != null && intent.getIntExtra(COMMAND_KEY, 0) == LOAD_SETTINGS) {
      AppController controller = AppController.instance;
      if (controller.loaded) {
        broadcastSettings();
      } else {
        controller.addListener(new ServiceSettingsObserver(this));
      }
    }

    return super.onStartCommand(intent, flags, startId);
  }

  public static void notifySettings(SettingsService service) {
    service.broadcastSettings();
  }

  // Broadcasts the loaded settings, then stops this service.
  public final void broadcastSettings() {
    RippleSettings settings = AppController.instance.repository;
    Intent intent = new Intent("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_LOADED");
    intent.putExtra("background_type", settings.settings.sourceType);
    intent.putExtra("background_src", settings.settings.backgroundName);
    intent.putExtra("background_media_id", settings.settings.mediaId);
    intent.putExtra("random_ripple", settings.settings.randomRipple);
    intent.putExtra("ripple_scale", settings.settings.rippleScale);
    intent.putExtra("sound", settings.settings.sound);
    intent.putExtra("sound_type", settings.settings.soundType.id);
    settings.context.sendBroadcast(intent);

    // Stopping by the latest start id keeps the service running if a newer start request arrived
    // in the meantime.
    if (startId != Integer.MAX_VALUE) {
      stopSelf(startId);
    } else {
      stopSelf();
    }
  }
}
