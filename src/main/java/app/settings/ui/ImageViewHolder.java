/*
 * Row holder that shows a title and a tinted icon, and runs an assignable action when the row is
 * tapped.
 */
package app.settings.ui;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.livewallpaper.ripple.R;

public class ImageViewHolder extends BaseViewHolder {

  public final TextView titleView;

  public final ImageView iconView;

  public Runnable clickListener;

  public static ImageViewHolder create(final LayoutInflater inflater, final ViewGroup parent, final int layout) {
    // attachToRoot is false because RecyclerView adds the view itself, while the parent still
    // supplies layout params.
    View view = inflater.inflate(layout, parent, false);

    return new ImageViewHolder(view);
  }

  public ImageViewHolder(final View view) {
    super(view);

    titleView = findView(R.id.title_tv);
    iconView = findView(R.id.icon_iv);
    int tintColor = itemView.getResources().getColor(R.color.blue_a);
    // SRC_ATOP tints the icon's drawn pixels with blue_a and keeps its transparent areas.
    iconView.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // The runnable is read at click time, so it can be set or swapped after construction;
        // while it is null, taps do nothing.
        if (clickListener != null) {
          clickListener.run();
        }
      }
    });
  }
}
