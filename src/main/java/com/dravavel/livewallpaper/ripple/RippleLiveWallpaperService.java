package com.dravavel.livewallpaper.ripple;

import b.c.a.k.a.r;

public class RippleLiveWallpaperService extends r {
  @Override
  public void onDestroy() {
    // This only delegates to the base service and does no cleanup of its own.
    super.onDestroy();
  }
}
