// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import b.c.a.k.a.Host;

import com.badlogic.gdx.ApplicationAdapter;

/**
 * An activity that runs an application listener: initialize(listener, config) makes its host,
 * sized to the display, and creates the application; it renders while the activity is resumed;
 * touches go to the host; onDestroy disposes it.
 */
public class AndroidApplication extends Activity {
    public Host host;

    public void initialize(ApplicationAdapter listener, AndroidApplicationConfiguration config) {
        if (config.useWakelock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // No view or GL surface here; libGDX's initialize sets a GLSurfaceView as content view.
        host = new Host(this, listener);
        host.resize(metrics.widthPixels, metrics.heightPixels);
        host.create();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (host == null) {
            return super.onTouchEvent(event);
        }
        host.touch(event);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (host != null) {
            host.resume();
        }
    }

    @Override
    protected void onPause() {
        if (host != null) {
            // libGDX's onPause also calls the listener's pause(); here only frames stop.
            host.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (host != null) {
            host.dispose();
        }
        super.onDestroy();
    }
}
