/*
 * Lists the grid types, each carrying its column count from one to four.
 */
package app.settings.grid.layout;

public enum GridColumns {

  Grid1(1), Grid2(2), Grid3(3), Grid4(4);

  public final int columns;

  GridColumns(final int value) {
    columns = value;
  }
}
