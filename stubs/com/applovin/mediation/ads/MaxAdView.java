// Stand-in for the AppLovin MAX SDK's banner and native ad view. No ad server is here: a load
// answers on the main looper, refused for an empty ad unit id, and a loaded view shows a plain
// placeholder, the word "Ad" on a solid colour.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    final String adUnitId;
    MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.load(adUnitId, listener, new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > 0)
                    return;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
                placeholder.setGravity(Gravity.CENTER);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * This only removes the placeholder, unlike the SDK's destroy, which also releases the ad
     * view's loaded ad.
     */
    public void destroy() {
        removeAllViews();
    }

    // The stand-in serves no new ads, so there is nothing to refresh.
    public void startAutoRefresh() {
    }

    /**
     * This does nothing, unlike the SDK's stopAutoRefresh, which halts the view's periodic
     * reloads.
     */
    public void stopAutoRefresh() {
    }
}
