/*
 * Drives one whole session against the real activity under Robolectric and prints every log line.
 * The Unity-side calls, a rewarded ad and a Facebook login run in that order on one launched
 * UnityMainActivity. Posted work runs only at each explicit main-looper idle, and the activity is
 * torn down at the end.
 */
package com.quatalin.g01;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quatalin.g01.activity.UnityMainActivity;
import com.quatetia.ad.QuatetiaAdHelper;
import com.quatetia.ad.QuatetiaAdStateListener;

import esf.FacebookHelper;
import esf.LoginResultCallback;
import esf.SdkHub;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's program: plays the parts of the game's Unity scripts and of the SDK core,
 * which are not here. Run it with: mvn -B test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void playTheHost() throws Exception {
        // Echoes every Android log line to standard output, so the session can be followed from
        // the console.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building from the launch intent starts the activity as the launcher would, and setup
        // takes it through create, start and resume.
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class, launch).setup();
        UnityMainActivity game = controller.get();

        // The game's Unity scripts.
        game.Showlog(true);
        game.initSdk();
        game.loginSdk("");
        game.payNew("{\"userID\":\"u1\",\"cfgId\":\"101\",\"playerId\":\"p1\",\"playerName\":\"Ayla\","
                + "\"playerLevel\":\"12\",\"playerVip\":\"1\",\"serverId\":\"s1\",\"serverName\":\"North\","
                + "\"postAmount\":\"4.99\",\"exchange\":\"500\",\"productId\":\"gems_500\",\"productName\":\"500 gems\","
                + "\"productDesc\":\"A bag of gems\",\"custom\":\"c1\",\"orderId\":\"order-1\",\"partyName\":\"\","
                + "\"count\":\"1\",\"productType\":\"1\",\"roleState\":\"\",\"diamond\":\"20\"}");
        game.CreateRoleLog("{\"playerId\":\"p1\",\"playerName\":\"Ayla\",\"playerLevel\":\"1\",\"vipLevel\":\"0\","
                + "\"roleSex\":\"2\",\"roleCTime\":\"1765000000\",\"partyName\":\"\",\"serverId\":\"s1\","
                + "\"serverName\":\"North\",\"diamond\":\"0\",\"roleState\":\"\",\"charge\":\"0\"}");
        game.API("trackEvent", "{\"key\":\"onlineTime\",\"val\":\"3\"}");
        // Runs the work these calls posted to the main looper before the ad starts.
        shadowOf(Looper.getMainLooper()).idle();

        // The game's rewarded ad.
        QuatetiaAdHelper.init(game, "reward_unit_1", new QuatetiaAdStateListener() {
            @Override
            public void onReward(String productId) {
                System.out.println("ad reward: " + productId);
            }

            @Override
            public void onLoadError(String msg) {
                System.out.println("ad error: " + msg);
            }

            @Override
            public void onLoading() {
                System.out.println("ad loading");
            }
        });
        // Gives the ad's first load its turn on the main looper before showAd is called.
        shadowOf(Looper.getMainLooper()).idle();
        // The third argument travels with the reward report as its extra, as QuatetiaAdHelperTest
        // checks.
        QuatetiaAdHelper.showAd(game, "main_menu", "chest-3");
        shadowOf(Looper.getMainLooper()).idle();

        // The SDK core loads the Facebook plug-in by name and logs in through its listener.
        Class.forName("com.quatetia.fb_login.FbLoginHandler");
        // The forName just above runs the plug-in's static initialiser, which registers the
        // listener that this SdkHub lookup returns.
        SdkHub.getInstance().get(FacebookHelper.CHANNEL).login(game, new LoginResultCallback() {
            @Override
            public void onSuccess(Map<String, String> properties) {
                System.out.println("facebook login: " + properties);
            }

            @Override
            public void onError(String error) {
                System.out.println("facebook error: " + error);
            }

            @Override
            public void onCancel() {
                System.out.println("facebook cancelled");
            }
        });
        // Tears the activity down in lifecycle order, so its pause, stop and destroy handlers run
        // too.
        controller.pause().stop().destroy();
    }
}
