/*
 * Checks that the manifest's launch intent names MainActivity, and that starting with it brings up
 * the managers. The managers are judged by the first log lines of billing setup and IronSource
 * video availability.
 */
package com.welvatia.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsMainActivityWhichStartsTheManagers() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // 0 is the billing stub's OK, which startConnection passes to the setup listener.
        assertEquals("Setup finished. Response code: 0", ShadowLog.getLogsForTag("GooglePay").get(0).msg);
        assertEquals("onRewardedVideoAvailabilityChanged true", ShadowLog.getLogsForTag("IronSource").get(0).msg);
        controller.destroy();
    }
}
