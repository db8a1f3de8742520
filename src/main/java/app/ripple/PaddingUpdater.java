/*
 * Sets the recycler view's bottom padding so the list can scroll past a visible tips view; it is
 * posted to that view so its height is measured.
 */
package app.ripple;

import android.view.View;
import android.view.ViewGroup;

public class PaddingUpdater implements Runnable {

    public final WallpaperFragment fragment;

    public PaddingUpdater(WallpaperFragment outer) {
        fragment = outer;
    }

    @Override
    public void run() {
        int bottom = 0;
        if (fragment.tipsView.getVisibility() == View.VISIBLE){
            // A 120 px tips view gives 128 px of padding and a hidden one gives 0; left and right
            // padding are reset to 0.
            bottom = fragment.tipsView.getHeight() + 8;
        }
        ViewGroup view = fragment.recyclerView;
        view.setPadding(0, view.getPaddingTop(), 0, bottom);
    }
}
