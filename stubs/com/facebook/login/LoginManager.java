/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here). A login
 * starts the Facebook app (com.facebook.katana) for a result. Its answer comes back through the
 * activity's onActivityResult and CallbackManager: RESULT_OK with the extras "access_token",
 * "app_id" and "user_id" is a success, an "error" extra an error, anything else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                currentAccessToken = new AccessToken(data.getStringExtra("access_token"),
                        data.getStringExtra("app_id"), data.getStringExtra("user_id"));
                callback.onSuccess(new LoginResult(currentAccessToken));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
