/*
 * Hosts the game and lets Lua drive four managers: onCreate creates and initialises them in static
 * fields, each static entry point moves its request to the UI thread, and notifyLuaHandler carries
 * a string to a named Lua global function on the GL thread. Activity results go on to the Facebook
 * manager and the image picker, and onDestroy releases the Facebook and Google Pay managers. Every
 * static method dereferences instance, so none may run before onCreate has.
 */
package com.welvatia.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity. Lua reaches the managers through the public static methods below, and each
 * result goes back to a Lua global function through notifyLuaHandler.
 */
public class MainActivity extends Cocos2dxActivity {
    /**
     * Lua calls static methods with no activity at hand, so this reference, set in onCreate, is
     * how they reach the activity's threads.
     */
    private static MainActivity instance;
    private static FacebookManager facebookManager;
    private static GooglePayManager googlePayManager;
    private static ImagePicker imagePicker;
    private static IronSourceManager ironSourceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        facebookManager = new FacebookManager();
        facebookManager.init(this, BuildConfig.DEBUG);
        googlePayManager = new GooglePayManager();
        googlePayManager.init(this);
        imagePicker = new ImagePicker();
        imagePicker.init(this);
        ironSourceManager = new IronSourceManager();
        ironSourceManager.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookManager.handleActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        facebookManager.release();
        googlePayManager.release();
        super.onDestroy();
    }

    public boolean checkAppInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra data; only whether the lookup succeeds matters, since a
            // missing package throws NameNotFoundException.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void notifyLuaHandler(String handler, String result) {
        // The Lua engine runs on the GL thread, so the call is posted there rather than made on
        // the caller's thread.
        instance.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(handler, result));
    }

    // Called from Lua.

    public static void facebookLogin() {
        // runOnUiThread runs the work at once when already on the UI thread and otherwise queues
        // it, as for a call from the GL thread.
        instance.runOnUiThread(() -> facebookManager.login());
    }

    public static void facebookShowRewardVideoAd() {
        instance.runOnUiThread(() -> facebookManager.showRewardVideoAd());
    }

    public static void googlePay(String payInfo) {
        instance.runOnUiThread(() -> googlePayManager.pay(payInfo));
    }

    public static void openPhoto(String path) {
        instance.runOnUiThread(() -> imagePicker.openPhoto(path));
    }

    public static void ironSourceShowRewardVideoAd() {
        instance.runOnUiThread(() -> ironSourceManager.showRewardVideoAd());
    }
}
