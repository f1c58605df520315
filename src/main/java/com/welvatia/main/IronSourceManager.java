package com.welvatia.main;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * IronSource rewarded video bridge. "notify_ad_handler" gets "0" when a reward is earned and "1"
 * when showing fails or no video is available.
 */
public class IronSourceManager implements RewardedVideoListener {
    public final String TAG = "IronSource";
    private static MainActivity context;
    
    public void init(MainActivity context){
        this.context = context;

        // The listener is registered before init, so callbacks raised during init reach this
        // class.
        IronSource.setRewardedVideoListener(this);
        IronSource.init(this.context, context.getString(R.string.ironsource_appkey));
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
    }

    /*
     * Invoked when the RewardedVideo ad unit is closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
    }

    /*
     * Invoked when the RewardedVideo ad view has clicked.
     * @param placement the Placement the user clicked on.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {}

    /*
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded");
    }

    /*
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param placement the Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
        // "0" is sent only here. Closing a video without earning the reward sends nothing.
        MainActivity.notifyLuaHandler("notify_ad_handler", "0");
    }

    /*
     * Invoked when RewardedVideo call to show a rewarded video has failed
     * IronSourceError contains the reason for the failure.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onRewardedVideoAdShowFailed " + error);
        MainActivity.notifyLuaHandler("notify_ad_handler", "1");
    }

    /*
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted");
    }

    /*
     * Invoked when there is a change in the ad availability status.
     *
     * @param - available - true when rewarded videos are available,
     *          false when no videos are available.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Availability is only logged. showRewardVideoAd checks availability itself at call time.
        Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
    }

    public void showRewardVideoAd() {
        if(IronSource.isRewardedVideoAvailable()){
            IronSource.showRewardedVideo();
        }
        else{
            // Reports the same "1" as a failed show, so Lua cannot tell "no video" from "show
            // failed".
            MainActivity.notifyLuaHandler("notify_ad_handler", "1");
        }
    }
}
