/*
 * Holds the chosen grid column setting, starting at one column.
 */
package app.settings.grid;

import app.settings.grid.layout.GridColumns;

public class GridSettings {

  public GridColumns gridType = GridColumns.Grid1;
}
