/*
 * Robolectric tests of MaxAdNetwork through VectorAds, with the MaxAdView and MaxFullscreenAd
 * shown here answering loads on the main looper. Each test starts a fresh MainActivity with no
 * remote ads config and the SDK's static flags reset, then applies a config and advances the
 * looper so that loads and shows complete. The tests cover config acceptance, requests made before
 * SDK init, banner and native placement, interstitial retry timing, reward gating, and teardown of
 * a replaced network.
 */
package com.vector.ads.networks;

import static org.junit.Assert.*;
import static com.vector.ads.analytics.UmengAnalyticsTest.ADS;
import static com.vector.ads.analytics.UmengAnalyticsTest.idleFor;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.applovin.mediation.ads.MaxAdView;
import com.cyletor.games.gravityloopballs.MainActivity;
import com.umeng.cconfig.UMRemoteConfig;
import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.ads.analytics.UmengAnalyticsTest;
import com.vector.plugin.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaxAdNetworkTest {

  ActivityController<MainActivity> controller;

  @Before
  public void start() {
    // the SDK's flags are static and outlive a test
    MaxAdNetwork.sdkInitialized = false;
    MaxAdNetwork.sdkInitStarted = false;
    UMRemoteConfig.getInstance().serverSent("ads", null);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
  }

  static MaxAdNetwork configure(String config) {
    assertTrue(VectorAds.reInitAdsPkg(config));
    // This runs the posted SDK init and the loads that reInit requested, so the returned network's
    // interstitial and rewarded ads are ready.
    idleFor(0);
    return (MaxAdNetwork) VectorAds.adsManager.networks.get(0);
  }

  static int logged(String text) {
    int count = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ADlogout.TAG))
      count += item.msg.endsWith(text) ? 1 : 0;
    return count;
  }

  static WindowManager.LayoutParams shownAt(PopupWindow window) {
    assertTrue(window.isShowing());
    // The popup's root view carries the WindowManager params it was shown with, which hold its
    // gravity and offsets.
    return (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
  }

  @Test
  public void configSavedAtAnEarlierStartIsApplied() {
    Utility.writePlatConfig(controller.get(), "LC_TACTICS", ADS);
    // A second activity's onCreate replaces the VectorAds statics, so the network read next was
    // built from the saved config.
    Robolectric.buildActivity(MainActivity.class).setup();
    MaxAdNetwork network = (MaxAdNetwork) VectorAds.adsManager.networks.get(0);
    assertEquals("b i r n", network.bannerId + " " + network.interstitialId + " " + network.rewardedId + " " + network.nativeId);
  }

  @Test
  public void lifecycleReachesUmengAndEachNetwork() {
    final StringBuilder calls = new StringBuilder();
    // This subclass is added straight to the list and never goes through init; it only records the
    // three lifecycle calls.
    VectorAds.adsManager.networks.add(new MaxAdNetwork() {
      @Override public void onResume() { calls.append("resume "); }
      @Override public void onPause() { calls.append("pause "); }
      @Override public void onStop() { calls.append("stop "); }
    });
    ShadowLog.clear();
    controller.pause().stop().restart().resume();
    assertEquals("pause stop resume ", calls.toString());
    // Umeng logs only pause and resume, because VectorAds.onStop reaches only the ad manager.
    assertEquals("MobclickAgent.onPause MainActivity\nUMGameAgent.onPause MainActivity\n"
        + "MobclickAgent.onResume MainActivity\nUMGameAgent.onResume MainActivity\n", UmengAnalyticsTest.logs("Umeng"));
  }

  @Test
  public void configBuildsNetworksOrIsRefusedKeepingThem() {
    MaxAdNetwork network = configure(ADS);
    assertEquals("max", network.networkName);
    assertTrue(network.isInterstitialReady() && network.isRewardedReady());
    // Malformed JSON, three ids and an unknown network are each refused, and the list keeps the
    // same instance.
    assertFalse(VectorAds.reInitAdsPkg("{\"max\":"));
    assertFalse(VectorAds.reInitAdsPkg("{\"max\":{\"ids\":[\"b\",\"i\",\"r\"]}}"));
    assertFalse(VectorAds.reInitAdsPkg("{\"other\":{}}"));
    assertEquals(1, VectorAds.adsManager.networks.size());
    assertSame(network, VectorAds.adsManager.networks.get(0));
    assertNotSame(network, configure(ADS));
  }

  @Test
  public void requestsMadeBeforeTheSdkIsReadyAreServedWhenItIs() {
    assertTrue(VectorAds.reInitAdsPkg(ADS));
    VectorAds.showBanner(0);
    MaxAdNetwork network = (MaxAdNetwork) VectorAds.adsManager.networks.get(0);
    // Before the idle, the SDK is still starting, so nothing has loaded even though the requests
    // were counted.
    assertFalse(network.isInterstitialReady() || network.hasBanner());
    idleFor(0);
    assertTrue(network.isInterstitialReady() && network.isRewardedReady());
    // A single idle runs the init and then the held requests, so the banner asked for earlier
    // appears.
    assertTrue(network.bannerWindow.isShowing());
  }

  @Test
  public void bannerShowsAtTopOrBottomAndHides() {
    MaxAdNetwork network = configure(ADS);
    VectorAds.showBanner(0);
    idleFor(0);
    WindowManager.LayoutParams params = shownAt(network.bannerWindow);
    assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
    assertEquals(0, params.y);
    // On this default screen the banner takes the full width, unlike the wide case below.
    assertEquals(WindowManager.LayoutParams.MATCH_PARENT, network.bannerWindow.getWidth());
    VectorAds.hideBanner();
    assertFalse(network.bannerWindow.isShowing());
    VectorAds.showBanner(1);
    idleFor(0);
    assertEquals(Gravity.BOTTOM, shownAt(network.bannerWindow).gravity & Gravity.VERTICAL_GRAVITY_MASK);
  }

  @Test
  @Config(qualifiers = "w900dp-h400dp-land")
  public void bannerOnATallLandscapeScreenTakesAThirdAndMoves45px() {
    MaxAdNetwork network = configure(ADS);
    VectorAds.showBanner(0);
    idleFor(0);
    // 900 dp is more than twice 400 dp, which is the tall-screen case, so the banner moves down 45
    // px and its width is widthPixels integer-divided by 3.
    assertEquals(45, shownAt(network.bannerWindow).y);
    int screenWidth = controller.get().getResources().getDisplayMetrics().widthPixels;
    assertEquals(screenWidth / 3, network.bannerWindow.getWidth());
  }

  @Test
  public void interstitialCloseAsksForTheNext() {
    MaxAdNetwork network = configure(ADS);
    VectorAds.showInterstitial();
    idleFor(0);
    // The ad shows and closes within the idle, giving one dismiss line and two requests: the one
    // from reInit and the one onInterstitialClosed makes.
    assertEquals(1, logged("NGS Dismiss"));
    assertEquals(2, logged("NGS Request"));
    assertTrue(network.isInterstitialReady());
  }

  @Test
  public void failedInterstitialIsRetriedWithBackoffAndAskedAgainOnShow() {
    configure("{\"max\":{\"ids\":[\"b\",\"\",\"r\",\"n\"]}}");
    // With an empty interstitial id every load fails at once; the first retry is due at 2 s, so
    // there is one request at 1999 ms and two at 2000 ms.
    idleFor(1999);
    assertEquals(1, logged("NGS Request"));
    idleFor(1);
    assertEquals(2, logged("NGS Request"));
    // retries after 4, 8, 16, 32 and 64 s, then 64 s again: t = 126 s and 190 s
    idleFor(189999 - 2000);
    // Requests at 0, 2, 6, 14, 30, 62 and 126 s make seven by 189.999 s, and the eighth comes at
    // 190 s.
    assertEquals(7, logged("NGS Request"));
    idleFor(1);
    assertEquals(8, logged("NGS Request"));
    VectorAds.showInterstitial();
    // A show with nothing ready requests a load at once, outside the backoff timer.
    assertEquals(9, logged("NGS Request"));
  }

  @Test
  public void rewardRunsOnlyWhenTheUserEarnedIt() {
    MaxAdNetwork network = configure(ADS);
    final int[] rewards = {0};
    Runnable reward = new Runnable() {
      @Override
      public void run() {
        rewards[0]++;
      }
    };
    VectorAds.showRewarded(reward);
    idleFor(0);
    // The whole show plays within the idle and earns the reward, so the action ran once and the
    // next rewarded ad loaded.
    assertEquals(1, rewards[0]);
    assertTrue(network.isRewardedReady());
    // the user closes the next one before it has played
    VectorAds.showRewarded(reward);
    // This close reports no reward and clears the stored action, so when the posted show plays
    // during the idle, no action is left to run.
    network.rewardedListener.onAdHidden(null);
    idleFor(0);
    assertEquals(1, rewards[0]);
  }

  @Test
  public void nativeShowsCentredAtTheFrameAndHides() {
    MaxAdNetwork network = configure(ADS);
    VectorAds.showNative(new RectF(0.5f, 0.3f, 0, 0));
    idleFor(0);
    WindowManager.LayoutParams params = shownAt(network.nativeWindow);
    Point display = new Point();
    controller.get().getWindowManager().getDefaultDisplay().getRealSize(display);
    float density = controller.get().getResources().getDisplayMetrics().density;
    assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity & (Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT));
    // The frame's left and top give the ad's centre as fractions of the real display. The offsets
    // subtract half of a 300×250 dp ad; for example, a 1080 px width at density 3 gives x = 540 −
    // 450 = 90, and y is counted up from the bottom.
    assertEquals((int) (0.5f * display.x - Math.round(300 * density) / 2.0f), params.x);
    assertEquals((int) (0.3f * display.y - Math.round(250 * density) / 2.0f), params.y);
    assertEquals(Math.round(300 * density), network.nativeWindow.getWidth());
    VectorAds.hideNative();
    assertFalse(network.nativeWindow.isShowing());
  }

  @Test
  public void replacedNetworkIsDestroyed() {
    MaxAdNetwork network = configure(ADS);
    VectorAds.showBanner(0);
    VectorAds.showNative(new RectF(0.5f, 0.5f, 0, 0));
    idleFor(0);
    PopupWindow bannerWindow = network.bannerWindow;
    MaxAdView nativeView = network.nativeView;
    configure(ADS);
    // The replaced network is destroyed: its banner popup is dismissed, its native popup is
    // dropped, and its native view is detached and emptied.
    assertFalse(bannerWindow.isShowing() || network.nativeWindow != null);
    assertNull(nativeView.getParent());
    assertEquals(0, nativeView.getChildCount());
  }
}
