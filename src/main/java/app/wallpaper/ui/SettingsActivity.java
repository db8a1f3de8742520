package app.wallpaper.ui;

import a.b.k.h;

/**
 * Declares no members of its own; all behaviour comes from h.
 */
public class SettingsActivity extends h {
}
