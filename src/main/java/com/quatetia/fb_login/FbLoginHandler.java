/*
 * Wires Facebook login and event logging into the SdkHub. Setup initializes the Facebook helper
 * from the FBid and FBclientToken config values, then registers an adapter under
 * FacebookHelper.CHANNEL that routes login, activity results and events to the static methods
 * here. Both static blocks run in source order when the class loads: the first defers setup until
 * the hub is ready, the second runs it at once, so setup runs again if onReady fires.
 */
package com.quatetia.fb_login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import esf.SdkInitCallback;
import esf.SdkHub;
import esf.FbActivityListener;
import esf.FacebookHelper;
import esf.LoginResultCallback;
import esf.AppProvider;
import esf.ConfigReader;

import java.util.HashMap;
import java.util.Map;

public class FbLoginHandler {

    static {
        SdkHub.getInstance().whenReady(new SdkInitCallback() {
            @Override
            public void onReady() {
                init(AppProvider.getApplication());
                initCallback();
            }

            // A hub error adds nothing; only the immediate setup in the next block remains.
            @Override
            public void onError() {

            }
        });
    }

    static {
        init(AppProvider.getApplication());
        initCallback();
    }

    private static void initCallback() {
        // The adapter only forwards to the private static methods, so the hub reaches Facebook
        // only through this registration.
        FbActivityListener listener = new FbActivityListener() {

            @Override
            public void login(Activity activity, LoginResultCallback callback) {
                FbLoginHandler.login(activity, callback);
            }

            @Override
            public void loginReal(Activity activity) {
                FbLoginHandler.loginReal(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FbLoginHandler.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void event(String event, Bundle bundle) {
                FbLoginHandler.event(event, bundle);
            }
        };

        // Registration runs in both static blocks, so the hub receives a fresh adapter under the
        // same channel each time setup runs.
        SdkHub.getInstance().register(FacebookHelper.CHANNEL, listener);
    }

    private static void init(Application app) {
        FacebookHelper.getInstance().init(app, ConfigReader.get("FBid"), ConfigReader.get("FBclientToken"));
    }

    private static void login(Activity activity, final LoginResultCallback callback) {
        // Success becomes a map with the keys token and id for the hub callback; error and cancel
        // pass straight through.
        FacebookHelper.FacebookLoginListener listener = new FacebookHelper.FacebookLoginListener() {
            @Override
            public void onSuccess(String token, String id) {
                Map<String, String> properties = new HashMap<>();
                properties.put("token", token);
                properties.put("id", id);
                callback.onSuccess(properties);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        FacebookHelper.getInstance().logIn(activity, listener);
    }

    private static void loginReal(Activity activity) {
        // Starts the same login without a result listener, so no outcome is reported back through
        // this class.
        FacebookHelper.getInstance().logIn(activity);
    }


    private static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so the Facebook helper can complete a login started by either
        // method above.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    private static void event(String evt, Bundle bundle) {
        FacebookHelper.getInstance().logEvent(evt, bundle);
    }
}
