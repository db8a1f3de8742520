/*
 * Picks the footer layout for a grid type: one column gets ListFooter, and two to four columns get
 * GridFooter.
 */
package app.settings.grid.layout;

public class GridLayoutChooser extends GridLayoutBase {

  public GridLayoutChooser() {
    super();
  }

  @Override
  public void onGridTypeChanged(final GridColumns gridType) {
    layout = gridType == GridColumns.Grid1 ? GridLayout.ListFooter : GridLayout.GridFooter;
  }
}
