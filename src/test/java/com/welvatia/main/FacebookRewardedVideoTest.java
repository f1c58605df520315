/*
 * Checks that two show requests made before the stub's posted load has run still play the ad once,
 * and that a later request plays it again.
 */
package com.welvatia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookRewardedVideoTest {
    @Test
    public void callsDuringALoadStartOneLoadAndTheAdShowsOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.facebookShowRewardVideoAd();
        MainActivity.facebookShowRewardVideoAd();
        // Idling the main looper runs the load that the stub posted, which lets the ad show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0"), Lua.got("notify_ad_handler"));

        MainActivity.facebookShowRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0", "0"), Lua.got("notify_ad_handler"));
    }
}
