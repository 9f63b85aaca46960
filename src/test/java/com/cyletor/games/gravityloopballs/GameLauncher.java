/*
 * Robolectric harness: it feeds a chosen ads config through UMRemoteConfig, starts MainActivity,
 * advances the main looper by five seconds, then prints every log line and the saved LC_TACTICS
 * value.
 */
package com.cyletor.games.gravityloopballs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.cconfig.UMRemoteConfig;
import com.vector.plugin.Utility;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does, with the remote config server sending the ads config given as
 * -Dads=..., and prints what the app logged. Not a test: run it with -Dtest=GameLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

  @Test
  public void launch() {
    // With -Dads unset this passes null, the same value the tests use to clear a key.
    UMRemoteConfig.getInstance().serverSent("ads", System.getProperty("ads"));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // past the 3 s remote config delay, until the SDK's loads have answered
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    for (ShadowLog.LogItem item : ShadowLog.getLogs())
      System.out.println(item.tag + ": " + item.msg);
    System.out.println("saved LC_TACTICS: " + Utility.readPlatConfig(activity, "LC_TACTICS"));
  }
}
