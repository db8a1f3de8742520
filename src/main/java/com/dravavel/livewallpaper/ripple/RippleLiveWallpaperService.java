package com.dravavel.livewallpaper.ripple;

import app.ripple.RippleWallpaperController;
import app.ripple2.RippleWallpaper;
import app.settings.model.SettingsManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class RippleLiveWallpaperService extends AndroidLiveWallpaperService {
  public RippleWallpaperController controller;

  @Override
  public void onCreate() {
    super.onCreate();
    // The controller passes the settings broadcasts on to the wallpapers and provides their
    // background file; clear() asks SettingsService for the settings.
    controller = new RippleWallpaperController(this);
    controller.listener = SettingsManager.INSTANCE.listener;
    SettingsManager.INSTANCE.fileProvider = controller;
    controller.clear();
  }

  @Override
  public ApplicationAdapter createListener() {
    return new RippleWallpaper();
  }

  @Override
  public void onDestroy() {
    // The controller's receiver is registered on this service, so it goes with it.
    unregisterReceiver(controller.settingsReceiver);
    super.onDestroy();
  }
}
