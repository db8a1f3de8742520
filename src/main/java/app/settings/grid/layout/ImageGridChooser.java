/*
 * Maps a grid column choice to the matching image row layout, and keeps the ImageSource it was
 * built with.
 */
package app.settings.grid.layout;

import app.settings.source.ImageSource;

public class ImageGridChooser extends GridLayoutBase {

  public final ImageSource source;

  public ImageGridChooser(final ImageSource source) {
    super();
    this.source = source;
  }

  @Override
  public void onGridTypeChanged(final GridColumns gridType) {
    // Each of the four column counts picks the GridImages layout with the same number, e.g. Grid3
    // gives GridImages3 with id 2; a null gridType throws NullPointerException at this switch.
    switch (gridType) {
      case Grid1:
        layout = GridLayout.GridImages1;
        break;
      case Grid2:
        layout = GridLayout.GridImages2;
        break;
      case Grid3:
        layout = GridLayout.GridImages3;
        break;
      case Grid4:
        layout = GridLayout.GridImages4;
        break;
    }
  }
}
