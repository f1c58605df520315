/*
 * Runs single-product Google Play in-app purchases for the Lua layer and reports results as JSON
 * under "notify_google_pay_handler". init opens the BillingClient connection and keeps mSetupDone
 * in step with it. pay parses the request into SKU and mDeveloperPayload, reconnecting first if
 * needed. checkUnconsume then looks at the purchases the store still holds. From there the flow
 * reports a held purchase as a restore, consumes a held purchase of the same SKU, or moves to
 * buyProduct, which fetches and caches the product details through checkSkuDetail before launching
 * the billing flow. Completed purchases return through onPurchasesUpdated, and each failure sent
 * to Lua first clears mSetupDone so that the next pay reconnects.
 */
package com.welvatia.main;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager implements PurchasesUpdatedListener {
    public final String TAG = "GooglePay";
    /**
     * Static and shared by all instances; buyProduct also uses the activity to launch the billing
     * flow.
     */
    private static MainActivity context;
    private static BillingClient mBillingClient;

    /**
     * Values of "ret" sent by handlerResult: 0 and 3 carry a purchase's original JSON in "msg",
     * while 1 and 2 carry an empty string.
     */
    public final int HAND_RESULT_PAY_SUCCESS = 0;
    public final int HAND_RESULT_CONNECT_FAIL = 1;
    public final int HAND_RESULT_PAY_FAIL = 2;
    public final int HAND_RESULT_PAY_RESTORE = 3;

    /**
     * Reset by each pay call; together with mDeveloperPayload it picks the branch in
     * checkUnconsume and decides in handlerResult whether failures are sent.
     */
    private String SKU = "";
    private String mDeveloperPayload = "";
    /**
     * Set true only after a setup that returned OK; pay reads it to decide whether to reconnect
     * before checkUnconsume.
     */
    private boolean mSetupDone = false;
    /**
     * Product details cache with at most one entry per SKU, filled by checkSkuDetail and read by
     * buyProduct.
     */
    private List<SkuDetails> mSkuDetails = new ArrayList<>();

    public void init(MainActivity context){
        this.context = context;

        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    mSetupDone = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                mSetupDone = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Each purchase in a successful update is reported as a success with its original JSON.
        // Any other response code, including a user cancel, sends nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlerResult(HAND_RESULT_PAY_SUCCESS, purchase.getOriginalJson());
            }
        }
    }

    public void pay(String payInfo){
        // Cleared first so a missing field or unparsable input leaves an empty string instead of
        // the previous call's value. For example, {"ID":"sku_a"} gives SKU "sku_a" and an empty
        // payload.
        SKU = "";
        mDeveloperPayload = "";
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            Object id = jsonObject.opt("ID");
            Object ext = jsonObject.opt("ext");
            if(id != null)
                SKU = id.toString();
            if(ext != null)
                mDeveloperPayload = ext.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(mSetupDone){
            checkUnconsume();
        }
        else{
            // Restarts the connection from scratch. checkUnconsume runs only if this setup returns
            // OK; otherwise a connect failure is reported.
            mBillingClient.endConnection();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        mSetupDone = true;
                        checkUnconsume();
                    }
                    else{
                        mSetupDone = false;
                        handlerResult(HAND_RESULT_CONNECT_FAIL, "");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                    mSetupDone = false;
                }
            });
        }
    }

    private void checkSkuDetail(){
        // Only the SKU from the current pay call is queried.
        List<String> skuList = new ArrayList<> ();
        //从google play控制面板中指定产品编号
        skuList.add(SKU);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // An OK reply with an empty list sends nothing to Lua. Every returned
                        // entry is cached before the match check, so the buyProduct call for the
                        // matching SKU finds it in the cache and launches the flow.
                        if(skuDetailsList != null && skuDetailsList.size() > 0){
                            for(SkuDetails skuDetails : skuDetailsList){
                                addSkuDetail(skuDetails);
                                if(SKU.equals(skuDetails.getSku())) {
                                    buyProduct();
                                }
                            }
                        }
                    }
                    else{
                        Log.d(TAG, "Unsuccessful query");
                        mSetupDone = false;
                        handlerResult(HAND_RESULT_PAY_FAIL, "");
                    }
                });
    }

    private void checkUnconsume(){
        // Synchronous query of the in-app purchases the store still holds as owned.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingResult billingResult = result.getBillingResult();
            List<Purchase> purchasesList = result.getPurchasesList();

            // When SKU is empty or a payload was given, the first held purchase of any SKU is
            // reported as a restore and no purchase starts. Only when none is held and SKU is set
            // does buyProduct run. Example: with SKU "sku_a", payload "p1" and nothing held,
            // buyProduct runs; with one purchase held, a single code-3 message is sent instead.
            if(SKU.isEmpty() || !mDeveloperPayload.isEmpty()){
                boolean isFind = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        handlerResult(HAND_RESULT_PAY_RESTORE, purchase.getOriginalJson());
                        isFind = true;
                        break;
                    }
                }
                if(!isFind && !SKU.isEmpty()) {
                    buyProduct();
                }
            }
            else{
                // With a SKU but no payload, a held purchase of that SKU is consumed; nothing is
                // sent to Lua and no new purchase starts.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        if(SKU.equals(purchase.getSku())){
                            consumeProduct(purchase);
                            break;
                        }
                    }
                }
            }
        }
        else{
            mSetupDone = false;
            handlerResult(HAND_RESULT_PAY_FAIL, "");
        }
    }

    private void buyProduct(){
        // With no cached details, control goes to checkSkuDetail, whose callback calls buyProduct
        // again once the details are cached.
        SkuDetails skuDetails = getSkuDetail(SKU);
        if(skuDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(mDeveloperPayload)
                    .build();
            BillingResult billingResult = mBillingClient.launchBillingFlow(context, flowParams);
            // A non-OK result means the purchase screen did not open. If the screen does open, its
            // outcome arrives later in onPurchasesUpdated.
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                mSetupDone = false;
                handlerResult(HAND_RESULT_PAY_FAIL, "");
            }
        }
        else{
            checkSkuDetail();
        }
    }

    private void consumeProduct(Purchase purchase){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Only a successful consume is logged; a failed consume produces no log and no message.
        mBillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem setting up In-app Billing: " + purchaseToken);
            }
        });
    }

    private void addSkuDetail(SkuDetails skuDetails){
        // Any earlier entry with the same SKU is removed before the append, so the newest details
        // replace the old ones.
        for(int i = 0; i < mSkuDetails.size(); i++){
            if(mSkuDetails.get(i).getSku().equals(skuDetails.getSku())){
                mSkuDetails.remove(i);
                break;
            }
        }
        mSkuDetails.add(skuDetails);
    }

    private SkuDetails getSkuDetail(String sku){
        SkuDetails data = null;
        // data is set back to null after each non-match, so when nothing matches the method
        // returns null rather than the last entry.
        for(int i = 0; i < mSkuDetails.size(); i++){
            data = mSkuDetails.get(i);
            if(data.getSku().equals(sku)){
                break;
            }
            data = null;
        }
        return data;
    }

    public void release(){
        // The connection is ended and the field cleared only when the client is ready; otherwise
        // the client is kept.
        if(mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void handlerResult(int success, String result){
        // Because && binds tighter than ||, codes 0 and 3 are always sent, while codes 1 and 2 are
        // sent only when both SKU and payload are non-empty. Example: a connect failure after pay
        // with {"ID":"sku_a"} and no ext is dropped.
        if(!SKU.isEmpty() && !mDeveloperPayload.isEmpty() || (success != HAND_RESULT_CONNECT_FAIL && success != HAND_RESULT_PAY_FAIL)){
            try {
                JSONObject ret = new JSONObject();
                ret.put("ret", success);
                ret.put("msg", result);
                String retString = ret.toString();
                Log.d(TAG, retString);
                MainActivity.notifyLuaHandler("notify_google_pay_handler", retString);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
