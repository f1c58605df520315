/*
 * Checks that the single rewarded video made available during setup reports 0 when shown and 1 on
 * the next show, when none is left.
 */
package com.welvatia.main;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    @Test
    public void theVideoIsRewardedThenNoneIsLeft() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.ironSourceShowRewardVideoAd();
        MainActivity.ironSourceShowRewardVideoAd();
        assertEquals(List.of("0", "1"), Lua.got("notify_ad_handler"));
    }
}
