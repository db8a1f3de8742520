/*
 * Decides for each touch on the dialog's decor view whether it lands inside the content area or
 * outside it. The content area is shifted by the background's left and top insets. Inside touches
 * fall through to the views. Outside touches are copied, rewritten where needed and handed to
 * Dialog.onTouchEvent, whose return value becomes this listener's result. The window touch slop is
 * read once in the constructor and is used only below API 28.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside the dialog's content view to the dialog, so that it can be dismissed.
 */
public class InsetDialogOnTouchListener implements View.OnTouchListener {

  public final Dialog dialog;
  // Left and top background insets that offset the content view's bounds.
  public final int leftInset;
  public final int topInset;
  /**
   * Scaled window touch slop in pixels from the dialog's context, used to push pre-28 events past
   * the outside threshold.
   */
  public final int prePieSlop;

  public InsetDialogOnTouchListener(Dialog dialog, Rect backgroundInsets) {
    this.dialog = dialog;
    this.leftInset = backgroundInsets.left;
    this.topInset = backgroundInsets.top;
    this.prePieSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Looked up on every touch, so the bounds follow the current layout rather than the layout at
    // construction.
    View contentView = view.findViewById(android.R.id.content);
    // The content bounds are shifted by the left/top background insets. For example, an inset of
    // 16 with a content left of 0 gives a left edge of 16.
    final float left = leftInset + contentView.getLeft();
    final float right = contentView.getWidth() + left;
    final float top = topInset + contentView.getTop();
    final float bottom = contentView.getHeight() + top;
    final RectF contentBounds = new RectF(left, top, right, bottom);

    if (contentBounds.contains(event.getX(), event.getY())) {
      // Touches inside the content return false so the content views handle them.
      return false;
    } else {
      // A copy is changed and sent, so the event given to this listener stays as it was.
      MotionEvent copy = MotionEvent.obtain(event);
      // Only an outside ACTION_UP becomes ACTION_OUTSIDE on the copy; on API 28 and later, other
      // actions are sent unchanged.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        copy.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      if (Build.VERSION.SDK_INT < 28) {
        // Set an out-of-slop MotionEvent, so that Android Framework code causes the dialog to be
        // dismissed.
        copy.setAction(MotionEvent.ACTION_DOWN);
        // Moves the point one pixel beyond the window touch slop. For example, a slop of 8 gives
        // (-9, -9).
        copy.setLocation(-prePieSlop - 1, -prePieSlop - 1);
      }

      // Counts the outside touch as a click on the decor view before the dialog handles the copy.
      view.performClick();
      return dialog.onTouchEvent(copy);
    }
  }
}
