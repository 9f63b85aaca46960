/*
 * Forwards the activity's lifecycle to the VectorAds layer, each call after the framework's own.
 * onCreate builds that layer, so it must run before resume, pause or stop can reach the objects it
 * creates.
 */
package com.cyletor.games.gravityloopballs;

import android.app.Activity;
import android.os.Bundle;

import com.vector.ads.VectorAds;

/**
 * The game's activity. The game engine is not part of this project: the activity only starts the
 * ads and analytics layer and hands it the lifecycle.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A debug build passes true here, and UmengAnalyticsTest shows that a debug start skips
        // the remote ads config.
        VectorAds.onCreate(this, BuildConfig.DEBUG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VectorAds.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VectorAds.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VectorAds.onStop();
    }
}
