/*
 * Checks Facebook login as Lua sees it: each test builds a fresh MainActivity, calls facebookLogin
 * and reads the login handler's values through Lua.got. Without the Facebook app the handler gets
 * an error at once. With it installed, the login screen is answered three times: once with OK,
 * once with an error extra and once with a cancel. Only the first two answers reach Lua.
 */
package com.welvatia.main;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs onCreate, so the managers and instance exist before any static call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lua asks for a login; the Facebook app's login screen must have been started. */
    private Intent loginScreen() {
        MainActivity.facebookLogin();
        // This takes the intent off the queue of started activities, so each loginScreen call sees
        // only the login it started.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", screen.getPackage());
        return screen;
    }

    @Test
    public void withoutTheFacebookAppLoginFailsAtOnce() {
        MainActivity.facebookLogin();
        assertEquals(List.of("{\"ret\":1,\"msg\":\"Not Installed\"}"), Lua.got("notify_facebook_login_handler"));
    }

    @Test
    public void theLoginScreensAnswersReachLua() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With the package known to the shadow package manager, login goes on to start the
        // Facebook screen instead of failing.
        shadowOf(activity.getPackageManager()).installPackage(facebook);

        shadowOf(activity).receiveResult(loginScreen(), RESULT_OK, new Intent()
                .putExtra("access_token", "token1").putExtra("app_id", "app1").putExtra("user_id", "user1"));
        shadowOf(activity).receiveResult(loginScreen(), RESULT_CANCELED, new Intent().putExtra("error", "net down"));
        // A null result is a cancel, which sends nothing to Lua, so two answers are expected
        // below.
        shadowOf(activity).receiveResult(loginScreen(), RESULT_CANCELED, null);

        assertEquals(List.of("{\"ret\":0,\"token\":\"token1\",\"appid\":\"app1\",\"userid\":\"user1\"}",
                "{\"ret\":1,\"msg\":\"net down\"}"), Lua.got("notify_facebook_login_handler"));
    }
}
