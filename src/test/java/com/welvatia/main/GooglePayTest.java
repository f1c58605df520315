/*
 * Checks Google Pay against the billing stub, whose store is static and so is emptied in start
 * before each fresh activity. Unpaid and malformed requests must report nothing. A paid purchase
 * is reported with ret 0, and an empty request then reports it again with ret 3. After a request
 * for the same ID, neither that request nor a later empty one reports anything.
 */
package com.welvatia.main;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private static final String BUY_GEMS = "{\"ID\":\"gems\",\"ext\":\"order1\"}";

    @Before
    public void start() {
        BillingClient.resetStore(false);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void unpaidOrMalformedPayBuysNothing() {
        MainActivity.googlePay(BUY_GEMS);
        // Arming a paid flow here shows that the two requests below, one not JSON and one without
        // an ID, still get nothing to Lua.
        BillingClient.resetStore(true);
        MainActivity.googlePay("not json");
        MainActivity.googlePay("{}");
        assertEquals(List.of(), Lua.got("notify_google_pay_handler"));
    }

    @Test
    public void aPaidPurchaseIsReportedThenRestoredThenConsumed() throws Exception {
        BillingClient.resetStore(true);
        MainActivity.googlePay(BUY_GEMS);
        JSONObject paid = new JSONObject(Lua.got("notify_google_pay_handler").get(0));
        assertEquals(0, paid.getInt("ret"));
        // msg carries the purchase's JSON as a string, so it is parsed a second time.
        JSONObject purchase = new JSONObject(paid.getString("msg"));
        assertEquals("gems", purchase.getString("productId"));
        assertEquals("order1", purchase.getString("obfuscatedAccountId"));

        MainActivity.googlePay("{}");
        JSONObject restored = new JSONObject(Lua.got("notify_google_pay_handler").get(1));
        // With no ID, the request reports the purchase still owned, with ret 3 and the same JSON.
        assertEquals(3, restored.getInt("ret"));
        assertEquals(paid.getString("msg"), restored.getString("msg"));

        MainActivity.googlePay("{\"ID\":\"gems\"}");
        MainActivity.googlePay("{}");
        assertEquals(2, Lua.got("notify_google_pay_handler").size());
    }
}
