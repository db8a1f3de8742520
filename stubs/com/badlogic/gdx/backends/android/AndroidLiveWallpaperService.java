// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import b.c.a.k.a.Host;

import com.badlogic.gdx.ApplicationAdapter;

/**
 * A live wallpaper service whose engines each run their own application listener (from
 * createListener()) on a host of their own: the host is made in the engine's onCreate, sized and
 * the application created on the surface's first change, it renders while the wallpaper is
 * visible, touches go to it, and onDestroy disposes it.
 */
public abstract class AndroidLiveWallpaperService extends WallpaperService {

    /** The application listener for a new engine. */
    public abstract ApplicationAdapter createListener();

    @Override
    public Engine onCreateEngine() {
        return new HostEngine();
    }

    public class HostEngine extends Engine {
        public Host host;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // Each engine gets its own listener and host here; libGDX's service runs one
            // application for all its engines, made in onCreateApplication.
            host = new Host(AndroidLiveWallpaperService.this, createListener());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            host.resize(width, height);
            host.create();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                host.resume();
            } else {
                host.pause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            host.touch(event);
        }

        @Override
        public void onDestroy() {
            host.dispose();
            super.onDestroy();
        }
    }
}
