package app.wallpaper.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declares no members of its own; all behaviour comes from AppCompatActivity.
 */
public class SettingsActivity extends AppCompatActivity {
}
