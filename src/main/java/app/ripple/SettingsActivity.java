package app.ripple;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.wallpaper.ui.BaseActivity;

import com.dravavel.livewallpaper.ripple.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the wallpaper page and the settings page in one container, toggling which is visible.
 */
public class SettingsActivity extends BaseActivity {

    public BottomNavigationView.b_2 navigationListener
            = new BottomNavigationView.b_2() {};

    /**
     * Swaps to the settings page in a single transaction, then rebuilds the options menu.
     */
    public static void showSecondaryPage(SettingsActivity activity){
        a.l.a.k fm = (a.l.a.k) activity.m();
        a.l.a.a_2 trans = new a.l.a.a_2(fm);
        activity.showFragment(trans, SettingsFragment.class);

        activity.hideFragment(trans, WallpaperFragment.class);
        trans.e(false);
        activity.invalidateOptionsMenu();
    }

    public static void restoreMainPage(SettingsActivity activity){
        activity.showMainPage();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the controller's stores exist before any restored fragment
        // reaches them.
        AppController.instance.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);

        showMainPage();
    }

    public final void showMainPage(){
        a.l.a.k fm = (a.l.a.k) m();
        a.l.a.a_2 trans = new a.l.a.a_2(fm);
        showFragment(trans, WallpaperFragment.class);
        hideFragment(trans, SettingsFragment.class);
        trans.e(false);
        invalidateOptionsMenu();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to all listeners; each filters by request code.
        for (SettingsListener listener : AppController.instance.listeners.listeners){
            listener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fragments are found by canonical class name, the tag showFragment adds them under. Absent
     * fragments are skipped.
     */
    public final void hideFragment(a.l.a.r trans, Class clazz){
        String tag = clazz.getCanonicalName();
        a.l.a.j fm = m();

        Fragment fragment = fm.b(tag);
        if (fragment != null && !fragment.z){
            a.l.a.a_2 record = (a.l.a.a_2) trans;
            a.l.a.k manager = fragment.s;
            // A fragment owned by another manager cannot join this transaction.
            if (manager != null && manager != record.r) {
                throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            // 操作码4：隐藏
            record.b(new a.l.a.r.a_2(4, fragment));
        }
    }

    public final void showFragment(a.l.a.r trans, Class clazz){
        String tag = clazz.getCanonicalName();
        // Anonymous and local classes have no canonical name and are never shown.
        if (tag == null) return;
        a.l.a.j fm = m();

        Fragment fragment = fm.b(tag);
        // A missing fragment is built by class name and added to pageContainerLayout; an existing
        // one gets a show only when z is true.
        if (fragment == null){
            fragment = fm.c().a(getClassLoader(), tag);
            // 操作码1：添加
            trans.c(R.id.pageContainerLayout, fragment, tag, 1);
        } else if (fragment.z) {
            a.l.a.a_2 record = (a.l.a.a_2) trans;
            a.l.a.k manager = fragment.s;
            if (manager != null && manager != record.r) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            // 操作码5：显示
            record.b(new a.l.a.r.a_2(5, fragment));
        }
    }

}
