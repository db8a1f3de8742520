/*
 * Pairs each kind of grid row with a numeric id and a layout resource; the ids run from 0 to 5 in
 * declaration order.
 */
package app.settings.grid.layout;

import com.dravavel.livewallpaper.ripple.R;

public enum GridLayout {

  GridImages1(0, R.layout.settings_bg_item_grid_1),
  /**
   * GridImages2 through GridImages4 share one layout resource and differ only in id.
   */
  GridImages2(1, R.layout.settings_bg_item_grid_2),
  GridImages3(2, R.layout.settings_bg_item_grid_2),
  GridImages4(3, R.layout.settings_bg_item_grid_2),
  GridFooter(4, R.layout.settings_bg_footer_grid),
  ListFooter(5, R.layout.settings_bg_footer_list);

  public int id = 0;

  public int layoutRes = 0;

  GridLayout(final int id, final int res) {
    this.id = id;
    this.layoutRes = res;
  }
}
