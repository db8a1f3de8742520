package app.wallpaper.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
    /**
     * T is inferred at the call site, so a mismatched view type fails there with
     * ClassCastException.
     */
    public <T extends View> T findView(int viewId) {
        return getView().findViewById(viewId);
    }

}
