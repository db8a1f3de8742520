package com.dravavel.livewallpaper.ripple;

import android.os.Bundle;

import app.ripple2.RippleWallpaper;
import b.c.a.k.a.b_2;
import b.c.a.k.a.d;

public class RippleActivity extends b_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d options = new d();
        // The options flag h is cleared before the fragment is attached with r.
        options.h = false;
        r(new RippleWallpaper(), options);
    }
}
