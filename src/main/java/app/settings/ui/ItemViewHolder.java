/*
 * Holds a plain view outside RecyclerView and offers a typed child lookup.
 */
package app.settings.ui;

import android.view.View;

public abstract class ItemViewHolder {

  public View itemView;

  public ItemViewHolder(final View view) {
    itemView = view;
  }

  public <T extends View> T findView(final int id) {
    return itemView.findViewById(id);
  }
}
