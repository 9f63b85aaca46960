// Stand-in for the AppLovin MAX SDK: what its interstitial and rewarded ads share. No ad server is
// here: a load answers on the main looper, refused for an empty ad unit id.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {

    // the ad server's answer to an ad unit id it does not know
    static final int INVALID_AD_UNIT_ID = -5001;

    static final Handler main = new Handler(Looper.getMainLooper());

    final String adUnitId;
    MaxAdListener listener;
    boolean ready = false;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static void load(final String adUnitId, final MaxAdListener listener, final Runnable onLoaded) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.onAdLoadFailed(adUnitId, INVALID_AD_UNIT_ID);
                } else {
                    onLoaded.run();
                    listener.onAdLoaded(new MaxAd());
                }
            }
        });
    }

    public void loadAd() {
        load(adUnitId, listener, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public void destroy() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    // Displays the ad; the user watches it and closes it.
    public void showAd() {
        // The ad is displayed and closed within one main-looper task, with no user involved,
        // whereas in the SDK onAdHidden comes only when the user closes the ad.
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd();
                listener.onAdDisplayed(ad);
                played(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    void played(MaxAd ad) {
    }
}
