/*
 * Bridges Facebook login and rewarded video ads to the Lua layer, sending results through
 * MainActivity.notifyLuaHandler. init must run first: it stores the activity, builds the one
 * rewarded ad with its listener, and registers the login callback on a new CallbackManager. These
 * are held in static fields, so all instances share them. login and showRewardVideoAd start
 * asynchronous work, and the activity must pass its results to handleActivityResult for the login
 * callback to fire. Login outcomes go out as JSON strings with a "ret" code, while ad outcomes go
 * out as "0" or "1".
 */
package com.welvatia.main;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookManager {
    public final String TAG = "Facebook";
    /**
     * Static, so calling init on any instance replaces the activity and ad used by every instance.
     */
    private static MainActivity context;
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Values of "ret" in the login JSON: 0 comes with token, appid and userid, and 1 comes with
     * msg.
     */
    public final int HAND_RESULT_LOGIN_SUCCESS = 0;
    public final int HAND_RESULT_LOGIN_ERROR = 1;

    private static CallbackManager mCallbackMgr;
    
    /**
     * True from a loadAd request until onAdLoaded or onError, so repeated showRewardVideoAd calls
     * return early instead of starting a second load.
     */
    private static boolean isWaitAdLoad;

    public void init(MainActivity context, boolean isTestMode){
        this.context = context;

        // A loaded ad is shown at once. "notify_ad_handler" gets "0" when the video is completed
        // and "1" when the load fails.
        rewardedVideoAd = new RewardedVideoAd(context, context.getString(R.string.facebook_reward_placement_id));
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError " + error.getErrorMessage());
                isWaitAdLoad = false;
                MainActivity.notifyLuaHandler("notify_ad_handler", "1");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The flag is cleared before show so that a later showRewardVideoAd can load
                // again.
                isWaitAdLoad = false;
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoCompleted() {
                MainActivity.notifyLuaHandler("notify_ad_handler", "0");
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "onRewardedVideoClosed");
            }
        });

        // Login results reach onSuccess or onError only when handleActivityResult forwards the
        // activity result to this manager.
        mCallbackMgr = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackMgr, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.e(TAG, "登录成功");
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("ret", HAND_RESULT_LOGIN_SUCCESS);
                    ret.put("token", result.getAccessToken().getToken());
                    ret.put("appid", result.getAccessToken().getApplicationId());
                    ret.put("userid", result.getAccessToken().getUserId());
                    handlerResult(ret.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged, and Lua gets no message for it.
                Log.e(TAG, "登录取消");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "登录错误:" + error.toString());
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("ret", HAND_RESULT_LOGIN_ERROR);
                    ret.put("msg", error.toString());
                    handlerResult(ret.toString());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void login() {
        if(context.checkAppInstalled("com.facebook.katana")){
            // Clears the current session so the login below starts from a signed-out state.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
        }
        else{
            // When the checked package is absent, {"ret":1,"msg":"Not Installed"} is sent at once
            // and no login starts.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", HAND_RESULT_LOGIN_ERROR);
                jsonObject.put("msg", "Not Installed");
                handlerResult(jsonObject.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
    public void showRewardVideoAd() {
        if(isWaitAdLoad){
            return;
        }
        
        // An ad that is already loaded is shown directly; otherwise the load starts and onAdLoaded
        // shows the ad.
        if(rewardedVideoAd.isAdLoaded()){
           rewardedVideoAd.show();
        }
        else{
            isWaitAdLoad = true;
            rewardedVideoAd.loadAd();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackMgr.onActivityResult(requestCode, resultCode, data);
    }

    public void handlerResult(String result) {
        MainActivity.notifyLuaHandler("notify_facebook_login_handler", result);
    }

    /**
     * After release the ad field is null, so showRewardVideoAd depends on init being called again.
     */
    public void release() {
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
