/*
 * Launcher activity that reuses SettingsActivity unchanged, passing creation straight to it.
 */
package com.dravavel.livewallpaper.ripple;

import android.os.Bundle;

import app.ripple.SettingsActivity;

public class MainActivity extends SettingsActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
