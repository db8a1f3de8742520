/*
 * Hosts two pages, WallpaperFragment and OtherSettingsFragment, in pageContainerLayout and
 * switches between them from the bottom navigation. Each switch is one transaction that shows the
 * wanted page, creating it on first use, and hides the other; it then commits and rebuilds the
 * options menu. Fragments are found by their canonical class name, which serves as the tag.
 * Permission results are passed on to every listener registered with AppController.
 */
package app.ripple;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.dravavel.livewallpaper.ripple.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SettingsActivity extends app.wallpaper.ui.SettingsActivity {

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // navigation_settings opens the secondary page and any other item returns to the main
            // page; returning true marks the tapped item as selected.
            if (item.getItemId() == R.id.navigation_settings) {
                showSecondaryPage(SettingsActivity.this);
            } else {
                restoreMainPage(SettingsActivity.this);
            }
            return true;
        }
    };

    public static void showSecondaryPage(SettingsActivity activity){
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        activity.showFragment(trans, OtherSettingsFragment.class);

        activity.hideFragment(trans, WallpaperFragment.class);
        trans.commit();
        // Rebuilds the options menu for the page now shown.
        activity.invalidateOptionsMenu();
    }

    public static void restoreMainPage(SettingsActivity activity){
        activity.showMainPage();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the repository exists and loading has started before any
        // restored fragment is created.
        AppController.instance.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);

        BottomNavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);

        // After a restore this reuses the restored pages, since showFragment adds one only when no
        // fragment with its tag exists.
        showMainPage();
    }

    public final void showMainPage(){
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        showFragment(trans, WallpaperFragment.class);
        hideFragment(trans, OtherSettingsFragment.class);
        trans.commit();
        invalidateOptionsMenu();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // WallpaperFragment's listener acts only on request code 1.
        for (SettingsListener listener : AppController.instance.listeners.listeners){
            listener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final void hideFragment(FragmentTransaction trans, Class clazz){
        // Uses the same canonical-name tag that showFragment adds under, so both methods address
        // the same fragment.
        String tag = clazz.getCanonicalName();
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()){
            // A fragment owned by another manager cannot join this transaction; hide throws then.
            trans.hide(fragment);
        }
    }

    public final void showFragment(FragmentTransaction trans, Class clazz){
        String tag = clazz.getCanonicalName();
        // getCanonicalName is null for anonymous and local classes, so such a class is never
        // added.
        if (tag == null) return;
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag(tag);
        // A missing fragment is built by class name and added to pageContainerLayout; an existing
        // one gets a show only when it is hidden.
        if (fragment == null){
            // The class name is also the tag; with the default factory the class needs a public
            // no-argument constructor.
            fragment = fm.getFragmentFactory().instantiate(getClassLoader(), tag);
            trans.add(R.id.pageContainerLayout, fragment, tag);
        } else if (fragment.isHidden()) {
            trans.show(fragment);
        }
    }

}
