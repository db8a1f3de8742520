/*
 * Base for choosers that keep a current GridLayout, starting at GridImages1, and replace it in
 * onGridTypeChanged.
 */
package app.settings.grid.layout;

abstract public class GridLayoutBase {

  public GridLayout layout = GridLayout.GridImages1;

  public GridLayoutBase() {
    super();
  }

  public abstract void onGridTypeChanged(final GridColumns gridType);
}
