/*
 * Prints rather than asserts. With no Facebook app installed, the login reports straight away, and
 * the IronSource video plays, so both calls leave lines in the Lua log.
 */
package com.welvatia.main;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher would, makes two Lua calls and prints what reached Lua. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity.facebookLogin();
        MainActivity.ironSourceShowRewardVideoAd();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            System.out.println("Lua got: " + item.msg);
        }
    }
}
