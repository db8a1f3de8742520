/*
 * Checks the toolbar menu item that matches the fragment's current grid mode. It reaches the
 * fragment through the MenuListener passed in and runs directly on the calling thread.
 */
package app.ripple;

import android.view.Menu;
import android.view.MenuItem;

import com.dravavel.livewallpaper.ripple.R;

public class MenuUpdater implements Runnable {

    public final WallpaperFragment.MenuListener owner;

    public MenuUpdater(WallpaperFragment.MenuListener outer) {
        owner = outer;
    }

    @Override
    public void run() {
        WallpaperFragment out = owner.outer;

        Menu menu = out.toolbar.getMenu();
        MenuItem item;
        // 按GridColumns的声明顺序选中对应的菜单项
        switch(out.gridMode.ordinal()){
            case 0:
                item = menu.findItem(R.id.ic_action_grid_1);
                break;
            case 1:
                item = menu.findItem(R.id.ic_action_grid_2);
                break;
            case 2:
                item = menu.findItem(R.id.ic_action_grid_3);
                break;
            case 3:
                item = menu.findItem(R.id.ic_action_grid_4);
                break;
            // An ordinal beyond the four menu items leaves the menu untouched.
            default:return;
        }
        item.setChecked(true);

    }
}
