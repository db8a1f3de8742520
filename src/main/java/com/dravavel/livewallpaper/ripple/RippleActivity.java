package com.dravavel.livewallpaper.ripple;

import android.os.Bundle;

import app.ripple2.RippleWallpaper;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class RippleActivity extends AndroidApplication {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The wake lock is turned off before the wallpaper is started with initialize.
        config.useWakelock = false;
        initialize(new RippleWallpaper(), config);
    }
}
