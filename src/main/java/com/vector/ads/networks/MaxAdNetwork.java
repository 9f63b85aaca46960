/*
 * Adapts AppLovin MAX mediation to AdNetworkBase for banner, interstitial, rewarded and a 300x250
 * dp "native" view. init reads four ad unit ids and starts SDK initialization at most once per
 * process through static flags. Loads requested before the SDK is ready are dropped; once it is
 * ready, the formats whose base-class request counters are positive are loaded. Each format's
 * loading flag blocks duplicate requests until its listener reports the result, and listener
 * events are forwarded to the base-class callbacks. Banner and native views sit in PopupWindows
 * over the activity's decor view, so mContext must be an Activity.
 */
package com.vector.ads.networks;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vector.ads.ADlogout;
import com.vector.plugin.Utility;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaxAdNetwork extends AdNetworkBase {

  /**
   * Static, so shared by every instance: sdkInitStarted limits initializeSdk to one call, and
   * sdkInitialized gates every load method.
   */
  static boolean sdkInitialized = false;
  static boolean sdkInitStarted = false;

  String networkName;
  String bannerId;
  String interstitialId;
  String rewardedId;
  String nativeId;

  MaxAdView bannerView;
  // banner popup window
  PopupWindow bannerWindow;

  MaxAdView nativeView;
  // native popup window
  PopupWindow nativeWindow;

  MaxInterstitialAd interstitialAd;
  MaxRewardedAd rewardedAd;

  /**
   * Each loading flag is true from a load call until its listener reports loaded or failed; the
   * retry counters count consecutive failures and reset on success.
   */
  boolean bannerLoading = false;
  boolean interstitialLoading = false;
  int interstitialRetries = 0;
  boolean rewardedLoading = false;
  int rewardedRetries = 0;
  boolean nativeLoading = false;

  @Override
  public String getNetworkName() {
    // Log lines read networkName, which is only assigned by this call.
    networkName = "max";
    return "max";
  }

  @Override
  public boolean init(AdNetworkManager manager, JSONObject adConfig) {

    if (!super.init(manager, adConfig))
      return false;

    this.bannerSupported = true;
    this.interstitialSupported = true;
    this.rewardedSupported = true;
    this.nativeSupported = true;

    // Ids are taken by position: banner, interstitial, rewarded, native; a missing array or any
    // length other than four rejects the config.
    final JSONArray ids = adConfig.optJSONArray("ids");
    if (null == ids || ids.length() != 4)
      return false;

    bannerId = ids.optString(0,"");
    interstitialId = ids.optString(1,"");
    rewardedId = ids.optString(2, "");
    nativeId = ids.optString(3, "");

    // The flag is set before the call, so if initializeSdk throws, this init returns false and no
    // later instance tries again; an instance arriving after another started initialization
    // returns true at once.
    if (!sdkInitStarted) {
      sdkInitStarted = true;
      try {
        AppLovinSdk.getInstance(mContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
          @Override
          public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            // Set before the loads below because each load returns early while it is false; only
            // the instance that started initialization is served here.
            sdkInitialized = true;

            // serve requests that arrived before the SDK was ready
            if (bannerRequests > 0) loadBanner();
            if (interstitialRequests > 0) loadInterstitial();
            if (rewardedRequests > 0) loadRewarded();
            if (nativeRequests > 0) loadNative();
          }
        });
      } catch (Exception ex) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void destroy() {
    // Each popup is dismissed before its view is destroyed and detached, and the interstitial and
    // rewarded ads are destroyed. The fields are then cleared, so the next load rebuilds them from
    // scratch, and a retry posted before finds no ad and loads nothing.
    super.destroy();

    if (null != bannerWindow)
      bannerWindow.dismiss();
    if (null != bannerView) {
      bannerView.destroy();
      ViewParent parent =  bannerView.getParent();
      if (null != parent && parent instanceof ViewGroup)
        ((ViewGroup) parent).removeView(bannerView);
    }
    bannerLoading = false;
    bannerView = null;
    bannerWindow = null;

    if (null != nativeWindow)
      nativeWindow.dismiss();
    if (null != nativeView) {
      nativeView.destroy();
      ViewParent parent = nativeView.getParent();
      if (null != parent && parent instanceof  ViewGroup)
        ((ViewGroup) parent).removeView(nativeView);
    }
    nativeLoading = false;
    nativeView = null;
    nativeWindow = null;

    if (null != interstitialAd)
      interstitialAd.destroy();
    interstitialLoading = false;
    interstitialAd = null;

    if (null != rewardedAd)
      rewardedAd.destroy();
    rewardedLoading = false;
    rewardedAd = null;
  }

  @Override
  public void loadBanner() {


    // Calls made before the SDK is ready are dropped, not queued; they are issued from the init
    // callback only if bannerRequests is positive.
    if (!sdkInitialized || bannerLoading)
      return;

    bannerLoading = true;

    // The view and its popup are built once and reused by later loads until destroy clears them.
    if (null == bannerView) {
      bannerView = new MaxAdView(bannerId, (Activity) mContext);
      bannerView.setListener(bannerListener);

      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      // 50 dp tall; at density 3.0 that is 150 px.
      int heightPx = AppLovinSdkUtils.dpToPx(mContext, 50);
      bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));

      setupBannerPopup();

      bannerView.setFocusable(true);
      bannerView.setBackgroundColor(Color.TRANSPARENT);
    }

    bannerView.loadAd();
    ADlogout.info(networkName + " - Max Banner request");
  }

  private void setupBannerPopup() {
    int width = WindowManager.LayoutParams.MATCH_PARENT;
    {
      // Portrait uses the full width; otherwise the popup takes a third of the display width, e.g.
      // 2400 px wide gives 800 px.
      int configOrientation = mContext.getResources().getConfiguration().orientation;
      if (configOrientation != Configuration.ORIENTATION_PORTRAIT)
        width = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 3.0f);
    }
    int height = AppLovinSdkUtils.dpToPx(mContext, 50);
    bannerWindow = new PopupWindow(bannerView, width, height);

    // The popup content copies the activity's system UI visibility flags, so it keeps the same
    // flags (such as immersive mode) as the game window.
    final int systemUIVisibility = ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility();
    bannerWindow.getContentView().setSystemUiVisibility(systemUIVisibility);

    // A sub-panel window type places the popup in the layer above the activity's window.
    setPopupWindowType(bannerWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
  }

  private void showBannerAt(float verticalPosition) {
    if (null == bannerWindow)
      return;
    // A 45 px offset from the edge is used where Utility.IsPhoneX reports true, otherwise none.
    int popupOffsetY = Utility.IsPhoneX((Activity) mContext) ? 45 : 0;

    // Only exactly 0 means top; any other value, e.g. 0.5 or 1, shows the banner at the bottom.
    if (verticalPosition == 0)
      bannerWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.TOP, 0, popupOffsetY);
    else
      bannerWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, popupOffsetY);
  }

  MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  Banner Received");
      // The flag is cleared before the callback so that the callback can start a new load.
      bannerLoading = false;
      bannerCallback.onBannerLoaded(MaxAdNetwork.this);
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
      ADlogout.info(networkName + " -  Banner Received Failed" + errorCode);
      bannerLoading = false;
      bannerCallback.onBannerFailed(MaxAdNetwork.this);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  Banner Click");
      bannerCallback.onBannerClicked(MaxAdNetwork.this);
    }

    public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
    }

    @Override
    public void onAdExpanded(final MaxAd ad)
    {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad)
    {
    }
  };

  @Override
  public boolean hasBanner()
  {
    // True once a view exists, even if no ad has loaded yet or the last load failed.
    return (null != bannerView);
  }

  @Override
  public void setBannerHidden(final boolean hide, final float verticalPosition)
  {
    if (null == bannerView)
      return;

    ((Activity)mContext).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Hide acts only while the popup is showing and show only while it is not, so repeated
        // calls do nothing; auto refresh is stopped while hidden and restarted on show.
        if (hide && (null != bannerWindow && bannerWindow.isShowing())) {
          bannerView.setVisibility(View.GONE);
          bannerView.stopAutoRefresh();
          bannerWindow.dismiss();
          ADlogout.info(networkName + " - Max Banner HIDE");
        } else if (!hide && (null != bannerWindow && !bannerWindow.isShowing())) {
          showBannerAt(verticalPosition);
          bannerView.setVisibility(View.VISIBLE);
          bannerView.requestLayout();
          bannerView.requestFocus();
          bannerView.startAutoRefresh();
          ADlogout.info(networkName + " - Max Banner SHOW");
        }
      }
    });

  }

  @Override
  public void refreshBanner()
  {
  }

  @Override
  public boolean isInterstitialReady()
  {
    // False until a load has created the ad object, which needs the SDK to be initialized.
    return (null != interstitialAd && interstitialAd.isReady());
  }

  @Override
  public void loadInterstitial()
  {
    if (!sdkInitialized || interstitialLoading)
      return;

    interstitialLoading = true;

    if (null == interstitialAd) {
      interstitialAd = new MaxInterstitialAd(interstitialId, (Activity)mContext );
      interstitialAd.setListener(interstitialListener);
    }

    interstitialAd.loadAd();
    ADlogout.info(networkName + " - NGS Request");
  }

  @Override
  public void showInterstitial()
  {
    // When nothing is ready this does nothing and fires no callback.
    if (isInterstitialReady()) {
      interstitialAd.showAd();
    }
  }

  MaxAdListener interstitialListener = new MaxAdListener() {
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  NGS Received");
      interstitialLoading = false;
      interstitialRetries = 0;
      interstitialCallback.onInterstitialLoaded(MaxAdNetwork.this);
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
      ADlogout.info(networkName + " -  NGS Received Failed " + errorCode);
      interstitialLoading = false;
      // Delay is 2^min(6, retries) seconds: first failure 2 s, second 4 s, sixth and later 64 s.
      // The retry skips loading if destroy has cleared interstitialAd.
      interstitialRetries++;

      // exponential backoff, capped at 2^6 seconds
      long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, interstitialRetries)));
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (null != interstitialAd)
            loadInterstitial();
        }
      }, delayMillis);

      // Failure is reported at once, before the scheduled retry runs.
      interstitialCallback.onInterstitialFailed(MaxAdNetwork.this);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {
      ADlogout.info(networkName + " -  NGS Dismiss");
      interstitialCallback.onInterstitialClosed(MaxAdNetwork.this);
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
      ADlogout.info(networkName + " -  NGS Click");
      interstitialCallback.onInterstitialClicked(MaxAdNetwork.this);
    }

    // A display failure is reported as a close, so the caller continues as after a dismissed ad.
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
      ADlogout.info(networkName + " -  NGS Dismiss");
      interstitialCallback.onInterstitialClosed(MaxAdNetwork.this);
    }
  };

  @Override
  public boolean isRewardedReady()
  {
    return (null != rewardedAd && rewardedAd.isReady());
  }

  @Override
  public void loadRewarded()
  {
    if (!sdkInitialized || rewardedLoading)
      return;

    rewardedLoading = true;

    if (null == rewardedAd) {
      // Rewarded ads are obtained through getInstance for the ad unit id rather than constructed.
      rewardedAd = MaxRewardedAd.getInstance(rewardedId, (Activity)mContext);
      rewardedAd.setListener(rewardedListener);
    }

    rewardedAd.loadAd();
    ADlogout.info(networkName + " -  AV Requested");
  }

  @Override
  public void showRewarded()
  {
    if (isRewardedReady()) {
      // Reset on every show; onUserRewarded sets it and the close callbacks report it.
      rewardGranted = false;
      rewardedAd.showAd();
    }
  }

  boolean rewardGranted = false;

  MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  AV Received");
      rewardedLoading = false;
      rewardedRetries = 0;
      rewardedCallback.onRewardedLoaded(MaxAdNetwork.this);
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
      ADlogout.info(networkName + " -  AV Received Failed" + errorCode);
      rewardedLoading = false;
      rewardedRetries++;

      // exponential backoff, capped at 2^6 seconds
      long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, rewardedRetries)));
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (null != rewardedAd)
            loadRewarded();
        }
      }, delayMillis);

      rewardedCallback.onRewardedFailed(MaxAdNetwork.this);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {
      ADlogout.info(networkName + " -  AV Dismiss");
      // The reward is reported only at close: closing before onUserRewarded fires reports false.
      rewardedCallback.onRewardedClosed(MaxAdNetwork.this, rewardGranted);
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
      ADlogout.info(networkName + " -  AV Click");
      rewardedCallback.onRewardedClicked(MaxAdNetwork.this);
    }

    public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
      ADlogout.info(networkName + " -  AV Dismiss");
      // A display failure after showRewarded reports false unless onUserRewarded fired first.
      rewardedCallback.onRewardedClosed(MaxAdNetwork.this, rewardGranted);
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {}

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) {}

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
      rewardGranted = true;
    }
  };

  @Override
  public void loadNative()
  {
    if (!sdkInitialized || nativeLoading)
      return;

    nativeLoading = true;

    if (null == nativeView) {
      nativeView = new MaxAdView(nativeId, (Activity) mContext);
      nativeView.setListener(nativeListener);

      // The native slot is a fixed 300x250 dp, matched by its popup and by showNativeAt.
      int width = AppLovinSdkUtils.dpToPx(mContext, 300);
      int height = AppLovinSdkUtils.dpToPx(mContext, 250);
      nativeView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

      setupNativePopup();

      nativeView.setFocusable(true);
      nativeView.setBackgroundColor(Color.TRANSPARENT);
    }

    nativeView.loadAd();
    ADlogout.info(networkName + " -  Native request");
  }

  private void setupNativePopup() {
    int width = AppLovinSdkUtils.dpToPx(mContext, 300);
    int height = AppLovinSdkUtils.dpToPx(mContext, 250);
    nativeWindow = new PopupWindow(nativeView, width, height);

    final int systemUIVisibility = ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility();
    nativeWindow.getContentView().setSystemUiVisibility(systemUIVisibility);

    setPopupWindowType(nativeWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
  }

  private void showNativeAt(RectF r) {

    // getRealSize includes system bars, so the fractions in r are of the whole screen.
    Point displaySize = new Point();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealSize(displaySize);

    int dw = displaySize.x;
    int dh = displaySize.y;
    int width = AppLovinSdkUtils.dpToPx(mContext, 300);
    int height = AppLovinSdkUtils.dpToPx(mContext, 250);

    // r.left and r.top are fractions of the screen marking the view's center, and with BOTTOM
    // gravity y counts up from the bottom edge. Example: dw 1080, width 600 px, r.left 0.5 gives x
    // 240; dh 2400, height 500 px, r.top 0.25 gives y 350.
    int x = (int)(r.left*dw - width/2.0f);
    int y = (int)(r.top*dh - height/2.0f);

    nativeWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, x, y);
    // Reapplies the fixed size after showing.
    nativeWindow.update(width, height);
  }

  MaxAdViewAdListener nativeListener = new MaxAdViewAdListener() {
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  Native Received");
      nativeLoading = false;
      nativeCallback.onNativeLoaded(MaxAdNetwork.this);
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
      ADlogout.info(networkName + " -  Native Received Failed" + errorCode);
      nativeLoading = false;
      nativeCallback.onNativeFailed(MaxAdNetwork.this);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  Native Dismiss");
      nativeCallback.onNativeClosed(MaxAdNetwork.this);
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
      ADlogout.info(networkName + " -  Native Click");
      nativeCallback.onNativeClicked(MaxAdNetwork.this);
    }

    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
      ADlogout.info(networkName + " -  Native Dismiss");
      nativeCallback.onNativeClosed(MaxAdNetwork.this);
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {}

    @Override
    public void onAdCollapsed(final MaxAd ad) {}
  };

  @Override
  public boolean hasNative()
  {
    // True once the view exists, regardless of whether an ad has loaded.
    return (null != nativeView);
  }

  @Override
  public void setNativeHidden(final boolean hide, final RectF frame)
  {
    if (null == nativeView)
      return;

    ((Activity)mContext).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Same guards as the banner: no repeated show or hide, and auto refresh only runs while
        // visible.
        if (hide && (null != nativeWindow && nativeWindow.isShowing())) {

          nativeView.setVisibility(View.GONE);
          nativeView.stopAutoRefresh();
          nativeWindow.dismiss();
          ADlogout.info(networkName + " -  Native HIDE");
        } else if (!hide && (null != nativeWindow && !nativeWindow.isShowing())) {
          showNativeAt(frame);
          nativeView.setVisibility(View.VISIBLE);
          nativeView.requestLayout();
          nativeView.requestFocus();
          nativeView.startAutoRefresh();
          ADlogout.info(networkName + " -  Native SHOW");
        }
      }
    });

  }

  /**
   * Refresh is driven by MAX auto refresh, which the hidden setters toggle, so this explicit
   * refresh does nothing, as refreshBanner does.
   */
  @Override
  public void refreshNative()
  {
  }

  /**
   * Lifecycle calls do nothing for this network.
   */
  @Override
  public void onPause()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onStop()
  {
  }
}
