/*
 * Owns the live network list and the game's current wishes: whether a banner is wanted and where,
 * the native frame, and the pending reward action. Game calls record a wish and ask the networks
 * to load; the networks' loaded and closed callbacks then show, reward or reload against those
 * wishes. reInit swaps the whole list, and interstitial and rewarded ads are requested after each
 * swap and after each close.
 */
package com.vector.ads.networks;

import android.app.Activity;
import android.graphics.RectF;

import com.vector.ads.ADlogout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configured ad networks, serves the game's ad calls through them and takes their
 * callbacks. A banner or native ad is shown once it has loaded, if the game still wants it there.
 */
public class AdNetworkManager {

  Activity activity;
  /**
   * reInit replaces this list rather than editing it. It starts empty, so every call made before a
   * config is accepted loops over nothing.
   */
  List<AdNetworkBase> networks = new ArrayList<>();

  /**
   * The load callbacks read this state: a banner that loads after hideBanner stays hidden, and so
   * does a native ad that loads after hideNative, because nativeFrame is then null.
   */
  boolean bannerWanted = false;
  float bannerPosition;
  RectF nativeFrame;
  /**
   * This is set only when a rewarded ad is actually shown and is cleared on close, so a show with
   * no ready ad stores nothing.
   */
  Runnable rewardAction;

  public AdNetworkManager(Activity activity) {
    this.activity = activity;
  }

  /**
   * config is a JSON object keyed by network name, e.g. {"max":{"ids":["b","i","r","n"]}}. When no
   * network accepts its entry, or the JSON is malformed, the networks in place stay.
   */
  public boolean reInit(String config) {
    List<AdNetworkBase> built = new ArrayList<>();
    try {
      JSONObject json = new JSONObject(config);
      // A fresh MaxAdNetwork is built on every call, so an accepted config never reuses an old
      // instance.
      for (AdNetworkBase network : new AdNetworkBase[] { new MaxAdNetwork() }) {
        // getNetworkName first: it also names the network for its log lines
        if (network.init(this, json.optJSONObject(network.getNetworkName())))
          built.add(network);
      }
    } catch (JSONException ex) {
      ADlogout.info("ads config malformed: " + ex.getMessage());
      return false;
    }
    // When nothing is accepted, the old list stays and keeps serving; for example, {"other":{}} is
    // refused and the max network already in place is kept.
    if (built.isEmpty())
      return false;

    // The old networks are destroyed only once the new list is complete, so a refused config never
    // tears them down.
    for (AdNetworkBase network : networks)
      network.destroy();
    networks = built;
    requestInterstitial();
    requestRewarded();
    return true;
  }

  /**
   * Each call adds one more request to every supporting network, with no deduplication and no
   * priority among networks.
   */
  void requestBanner() {
    for (AdNetworkBase network : networks)
      if (network.bannerSupported) { network.bannerRequests++; network.loadBanner(); }
  }

  void requestInterstitial() {
    for (AdNetworkBase network : networks)
      if (network.interstitialSupported) { network.interstitialRequests++; network.loadInterstitial(); }
  }

  void requestRewarded() {
    for (AdNetworkBase network : networks)
      if (network.rewardedSupported) { network.rewardedRequests++; network.loadRewarded(); }
  }

  void requestNative() {
    for (AdNetworkBase network : networks)
      if (network.nativeSupported) { network.nativeRequests++; network.loadNative(); }
  }

  public void showBanner(float verticalPosition) {
    bannerWanted = true;
    bannerPosition = verticalPosition;
    requestBanner();
  }

  public void hideBanner() {
    bannerWanted = false;
    for (AdNetworkBase network : networks)
      network.setBannerHidden(true, bannerPosition);
  }

  /**
   * The first ready network in list order wins. With none ready, nothing is shown and a load is
   * requested instead, so the game's call is dropped, not queued.
   */
  public void showInterstitial() {
    for (AdNetworkBase network : networks) {
      if (network.isInterstitialReady()) {
        network.showInterstitial();
        return;
      }
    }
    requestInterstitial();
  }

  public void showRewarded(Runnable onReward) {
    for (AdNetworkBase network : networks) {
      if (network.isRewardedReady()) {
        // A second show before the first ad closes overwrites the stored action.
        rewardAction = onReward;
        network.showRewarded();
        return;
      }
    }
    requestRewarded();
  }

  public void showNative(RectF frame) {
    nativeFrame = frame;
    requestNative();
  }

  public void hideNative() {
    for (AdNetworkBase network : networks)
      network.setNativeHidden(true, nativeFrame);
    nativeFrame = null;
  }

  public void onResume() {
    for (AdNetworkBase network : networks)
      network.onResume();
  }

  public void onPause() {
    for (AdNetworkBase network : networks)
      network.onPause();
  }

  public void onStop() {
    for (AdNetworkBase network : networks)
      network.onStop();
  }

  public void onBannerLoaded(AdNetworkBase network) {
    if (bannerWanted)
      network.setBannerHidden(false, bannerPosition);
  }

  public void onBannerFailed(AdNetworkBase network) {
    ADlogout.info("banner failed: " + network.getNetworkName());
  }

  public void onBannerClicked(AdNetworkBase network) {
    ADlogout.info("banner clicked: " + network.getNetworkName());
  }

  public void onInterstitialLoaded(AdNetworkBase network) {
    ADlogout.info("interstitial loaded: " + network.getNetworkName());
  }

  public void onInterstitialFailed(AdNetworkBase network) {
    ADlogout.info("interstitial failed: " + network.getNetworkName());
  }

  public void onInterstitialClicked(AdNetworkBase network) {
    ADlogout.info("interstitial clicked: " + network.getNetworkName());
  }

  public void onInterstitialClosed(AdNetworkBase network) {
    // Every supporting network is asked for a new interstitial, not just the one that closed.
    requestInterstitial();
  }

  public void onRewardedLoaded(AdNetworkBase network) {
    ADlogout.info("rewarded loaded: " + network.getNetworkName());
  }

  public void onRewardedFailed(AdNetworkBase network) {
    ADlogout.info("rewarded failed: " + network.getNetworkName());
  }

  public void onRewardedClicked(AdNetworkBase network) {
    ADlogout.info("rewarded clicked: " + network.getNetworkName());
  }

  public void onRewardedClosed(AdNetworkBase network, boolean rewarded) {
    ADlogout.info("rewarded closed: " + network.getNetworkName() + ", reward " + rewarded);
    // The action is cleared before it runs, so a repeated close cannot grant the reward twice. A
    // close with rewarded false drops the action without running it.
    Runnable action = rewardAction;
    rewardAction = null;
    if (rewarded && null != action)
      action.run();
    requestRewarded();
  }

  public void onNativeLoaded(AdNetworkBase network) {
    if (null != nativeFrame)
      network.setNativeHidden(false, nativeFrame);
  }

  public void onNativeFailed(AdNetworkBase network) {
    ADlogout.info("native failed: " + network.getNetworkName());
  }

  public void onNativeClicked(AdNetworkBase network) {
    ADlogout.info("native clicked: " + network.getNetworkName());
  }

  public void onNativeClosed(AdNetworkBase network) {
    ADlogout.info("native closed: " + network.getNetworkName());
  }
}
