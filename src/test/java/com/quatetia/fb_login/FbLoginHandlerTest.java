/*
 * Loads the Facebook plug-in by class name, looks up its listener in SdkHub, and checks both its
 * login result and the Facebook calls it logs.
 */
package com.quatetia.fb_login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import esf.DeviceInfo2;
import esf.FbActivityListener;
import esf.FacebookHelper;
import esf.LoginResultCallback;
import esf.SdkHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The plug-in as the SDK core uses it: loaded by name, then reached through SdkHub.
 */
@RunWith(RobolectricTestRunner.class)
public class FbLoginHandlerTest {

    @Test
    public void loadingRegistersTheListenerThatLogsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Class loading alone must register the listener, since nothing in this test registers it.
        Class.forName("com.quatetia.fb_login.FbLoginHandler");
        // The channel constant picks the Facebook entry.
        FbActivityListener listener = SdkHub.getInstance().get(FacebookHelper.CHANNEL);
        List<Map<String, String>> results = new ArrayList<>();
        listener.login(activity, new LoginResultCallback() {
            @Override
            public void onSuccess(Map<String, String> properties) {
                results.add(properties);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel() {
            }
        });
        // The login result carries the device id as id and a 36-character token.
        assertEquals(DeviceInfo2.getInstance().getDeviceId(), results.get(0).get("id"));
        assertEquals(36, results.get(0).get("token").length());

        listener.loginReal(activity);
        // Request code 64206 and RESULT_OK are passed with no data intent.
        listener.onActivityResult(64206, Activity.RESULT_OK, null);
        listener.event("level_up", new Bundle());
        // The first word of each Facebook log line, with the init lines dropped, shows the three
        // calls in order.
        assertEquals(List.of("logIn", "onActivityResult", "logEvent"),
                ShadowLog.getLogsForTag("Facebook").stream().map(item -> item.msg.split(" ")[0])
                        .filter(word -> !word.equals("init")).collect(Collectors.toList()));
    }
}
