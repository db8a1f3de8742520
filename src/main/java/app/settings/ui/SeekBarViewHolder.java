/*
 * Holds a settings row made of a seek bar and a value label.
 */
package app.settings.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravavel.livewallpaper.ripple.R;

public class SeekBarViewHolder extends ItemViewHolder {

  public final SeekBar seekBar;

  public final TextView valueView;

  public SeekBarViewHolder(final View view) {
    super(view);
    seekBar = findView(R.id.item_seek_bar);
    valueView = findView(R.id.item_value_tv);
    // Progress then ranges from 0 to 100.
    seekBar.setMax(100);
  }
}
