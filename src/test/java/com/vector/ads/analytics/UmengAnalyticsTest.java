/*
 * Robolectric tests of UmengAnalytics as MainActivity drives it: its setup from the manifest,
 * event and level forwarding, remote values, and the delayed remote ads config that is applied and
 * saved as LC_TACTICS. Each test checks the lines logged under the Umeng or Firebase tag.
 * UMRemoteConfig is a shared singleton, so its keys are cleared before each test. MaxAdNetworkTest
 * reuses the static helpers defined here.
 */
package com.vector.ads.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyletor.games.gravityloopballs.MainActivity;
import com.umeng.cconfig.UMRemoteConfig;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {

  /**
   * A config with all four ad unit ids, which reInit accepts; a config with only three ids is
   * refused.
   */
  public static final String ADS = "{\"max\":{\"ids\":[\"b\",\"i\",\"r\",\"n\"]}}";

  @Before
  public void clearRemoteConfig() {
    UMRemoteConfig.getInstance().serverSent("ads", null);
    UMRemoteConfig.getInstance().serverSent("maskvers", null);
  }

  public static String logs(String tag) {
    // A newline follows each message, so assertions can match a run of lines exactly with contains
    // or endsWith.
    String lines = "";
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
      lines += item.msg + "\n";
    return lines;
  }

  /**
   * This runs the main-looper tasks that fall due within the given time while advancing the clock,
   * so idleFor(0) runs only tasks that are already due.
   */
  public static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  // What a start saves as LC_TACTICS once the remote config server sent these values.
  static String savedAfterStart(String maskvers, String ads) {
    UMRemoteConfig.getInstance().serverSent("maskvers", maskvers);
    UMRemoteConfig.getInstance().serverSent("ads", ads);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // the activity's setup takes a few ms of the 3 s
    idleFor(2900);
    // Nothing is saved before 3 s, which shows that the remote config is applied late and not at
    // the start.
    assertEquals("", Utility.readPlatConfig(activity, "LC_TACTICS"));
    idleFor(100);
    String saved = Utility.readPlatConfig(activity, "LC_TACTICS");
    // The key is cleared so that the next call in the same test starts with no saved config, which
    // onCreate would otherwise apply.
    Utility.writePlatConfig(activity, "LC_TACTICS", "");
    return saved;
  }

  @Test
  public void startSetsUpUmengWithTheManifestsKeyAndChannel() {
    Robolectric.buildActivity(MainActivity.class).setup();
    String umeng = logs("Umeng");
    assertTrue(umeng.contains("UMRemoteConfig.setConfigSettings autoUpdate=true\n"
        + "UMConfigure.init appkey=gravityloopballs-appkey channel=googleplay deviceType=1\n"
        + "MobclickAgent.setPageCollectionMode AUTO\nUMGameAgent.init com.cyletor.games.gravityloopballs\n"));
    assertNotNull(VectorAds.firebase);
  }

  @Test
  public void debugSkipsRemoteConfig() {
    // A bare Activity leaves VectorAds unstarted, so only this UmengAnalytics, built with debug
    // true, runs.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    UMRemoteConfig.getInstance().serverSent("ads", ADS);
    new UmengAnalytics(activity, true);
    idleFor(3000);
    assertFalse(logs("Umeng").contains("setConfigSettings"));
    assertEquals("", Utility.readPlatConfig(activity, "LC_TACTICS"));
  }

  @Test
  public void eventsReachUmengWithTheirValues() {
    Robolectric.buildActivity(MainActivity.class).setup();
    VectorAds.umeng.onEvent("shop_open");
    VectorAds.umeng.onEventValue("coins", 40);
    assertTrue(logs("Umeng").endsWith("MobclickAgent.onEvent shop_open\nMobclickAgent.onEventValue coins null 40\n"));
  }

  @Test
  public void levelsReachUmengAndOnlyNumberedFinishesFirebase() {
    Robolectric.buildActivity(MainActivity.class).setup();
    VectorAds.umeng.startLevel("level12");
    VectorAds.umeng.failLevel("level12");
    VectorAds.umeng.finishLevel("level12");
    VectorAds.umeng.finishLevel("boss");
    assertTrue(logs("Umeng").endsWith("UMGameAgent.startLevel level12\nUMGameAgent.failLevel level12\n"
        + "UMGameAgent.finishLevel level12\nUMGameAgent.finishLevel boss\n"));
    assertTrue(logs("Firebase").endsWith("logEvent level_up level=12\n"));
    // This confirms that finishLevel("boss"), which has no number, added no second level_up.
    assertFalse(logs("Firebase").contains("logEvent level_up level=12\nlogEvent"));
  }

  @Test
  public void remoteValuesAreEmptyForKeysNeverSent() {
    Robolectric.buildActivity(MainActivity.class).setup();
    UMRemoteConfig.getInstance().serverSent("difficulty", "hard");
    assertEquals("hard", VectorAds.umeng.getRemoteValue("difficulty"));
    // A key that was never sent reads as "", not null.
    assertEquals("", VectorAds.umeng.getRemoteValue("never_sent"));
  }

  @Test
  public void remoteAdsConfigIsAppliedAndSaved3sAfterTheStart() {
    assertEquals(ADS, savedAfterStart(null, ADS));
  }

  @Test
  public void remoteAdsConfigIsSkippedForMaskedVersionsOrWhenRefused() {
    // ["129","130"] masks the config and ["129"] does not, so this build's versionCode is 130. The
    // unterminated list also blocks the config, and a three-id config is refused and never saved.
    assertEquals("", savedAfterStart("[\"129\",\"130\"]", ADS));
    assertEquals("", savedAfterStart("[\"130\"", ADS));
    assertEquals(ADS, savedAfterStart("[\"129\"]", ADS));
    assertEquals("", savedAfterStart(null, "{\"max\":{\"ids\":[\"b\",\"i\",\"r\"]}}"));
  }
}
