/*
 * Abstract base for one ad network. init binds the network to the manager's activity and routes
 * all four callback kinds to that manager; subclasses implement loading, showing and hiding for
 * banner, interstitial, rewarded and native ads. The manager asks a network to load a format only
 * when the subclass has set that format's supported flag. destroy is called when a newly accepted
 * config replaces this network.
 */
package com.vector.ads.networks;

import android.content.Context;
import android.graphics.RectF;
import android.widget.PopupWindow;

import org.json.JSONObject;

/**
 * One ad network, configured by its entry in the ads config and driven by AdNetworkManager, which
 * also takes its callbacks.
 */
public abstract class AdNetworkBase {

  protected Context mContext;

  /**
   * All four are false by default, so a subclass that sets none of them is never asked by the
   * manager's request methods to load anything.
   */
  protected boolean bannerSupported = false;
  protected boolean interstitialSupported = false;
  protected boolean rewardedSupported = false;
  protected boolean nativeSupported = false;

  // Loads asked of this network, counted before loadX is called, so that the ones asked before the
  // SDK is ready can be served once it is.
  protected int bannerRequests = 0;
  protected int interstitialRequests = 0;
  protected int rewardedRequests = 0;
  protected int nativeRequests = 0;

  protected AdNetworkManager bannerCallback;
  protected AdNetworkManager interstitialCallback;
  protected AdNetworkManager rewardedCallback;
  protected AdNetworkManager nativeCallback;

  public abstract String getNetworkName();

  /**
   * Only the null check is made here: a null entry means the config has no key for this network,
   * and false keeps the network out of the manager's new list.
   */
  public boolean init(AdNetworkManager manager, JSONObject adConfig) {
    if (null == adConfig)
      return false;

    mContext = manager.activity;
    bannerCallback = manager;
    interstitialCallback = manager;
    rewardedCallback = manager;
    nativeCallback = manager;
    return true;
  }

  /**
   * Only the counters are reset here, so a subclass must override this to release its own views
   * and ads.
   */
  public void destroy() {
    bannerRequests = 0;
    interstitialRequests = 0;
    rewardedRequests = 0;
    nativeRequests = 0;
  }

  protected void setPopupWindowType(PopupWindow window, int type) {
    window.setWindowLayoutType(type);
  }

  public abstract void loadBanner();
  public abstract boolean hasBanner();
  public abstract void setBannerHidden(boolean hide, float verticalPosition);
  public abstract void refreshBanner();

  public abstract boolean isInterstitialReady();
  public abstract void loadInterstitial();
  public abstract void showInterstitial();

  public abstract boolean isRewardedReady();
  public abstract void loadRewarded();
  public abstract void showRewarded();

  public abstract void loadNative();
  public abstract boolean hasNative();
  public abstract void setNativeHidden(boolean hide, RectF frame);
  public abstract void refreshNative();

  public abstract void onPause();
  public abstract void onResume();
  public abstract void onStop();
}
