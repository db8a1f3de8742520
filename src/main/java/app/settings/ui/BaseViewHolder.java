/*
 * RecyclerView holder base that adds a typed findView lookup on the item view and an unbind hook
 * that does nothing by default.
 */
package app.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

  public BaseViewHolder(final View itemView) {
    super(itemView);
  }

  public <T extends View> T findView(final int id) {
    return itemView.findViewById(id);
  }

  public void unbind() {
  }
}
