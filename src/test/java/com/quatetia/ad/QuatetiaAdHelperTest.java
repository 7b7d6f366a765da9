/*
 * Walks one rewarded-ad lifecycle: an offline first init, recovery once online, a second init, a
 * shown ad with its reward and reports, then a failed show while offline. The listener appends
 * every callback to one list, so later checks use subList to see only what each stage added.
 */
package com.quatetia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's rewarded ad, called as the game's scripts call it; the helper's state is static, so
 * the whole life of it is one test.
 */
@RunWith(RobolectricTestRunner.class)
public class QuatetiaAdHelperTest {

    @Test
    public void initLoadsTheAdOnceAndShowAdRewardsTheOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        QuatetiaAdStateListener listener = new QuatetiaAdStateListener() {
            @Override
            public void onReward(String productId) {
                heard.add("reward " + productId);
            }

            @Override
            public void onLoadError(String msg) {
                heard.add("error " + msg);
            }

            @Override
            public void onLoading() {
                heard.add("loading");
            }
        };

        // Offline, the first init cannot load, and showing before the ad is ready reports that it
        // is not initialized.
        MaxRewardedAd.setOnline(false);
        QuatetiaAdHelper.init(activity, "unit-1", listener);
        QuatetiaAdHelper.showAd(activity, "menu", "chest");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MaxRewardedAd.getInstance("unit-1", activity).isReady());
        MaxRewardedAd.setOnline(true);
        // Once online, 2 ms of looper time is enough for the unit-1 ad to become ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertTrue(MaxRewardedAd.getInstance("unit-1", activity).isReady());
        // A second init with another unit adds no callback, and the show below still rewards
        // unit-1.
        QuatetiaAdHelper.init(activity, "unit-2", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error ad is not initialized, please try again later"), heard);

        QuatetiaAdHelper.showAd(activity, "menu", "chest");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loading", "reward unit-1"), heard.subList(1, heard.size()));
        // Each report line starts with "report", then the event name, then the JSON from the first
        // brace.
        List<String> reports = ShadowLog.getLogsForTag("ApiClient").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("report")).collect(Collectors.toList());
        assertEquals(List.of("AdStart", "AdPresent", "AdReward", "AdDismiss"),
                reports.stream().map(msg -> msg.split(" ")[1]).collect(Collectors.toList()));
        JSONObject reward = new JSONObject(reports.get(2).substring(reports.get(2).indexOf('{')));
        // The third showAd argument comes back as extra, and the reward and dismiss reports share
        // one tradeId.
        assertEquals("chest", reward.getString("extra"));
        assertEquals(new JSONObject(reports.get(3).substring(reports.get(3).indexOf('{'))).getString("tradeId"),
                reward.getString("tradeId"));
        // After dismissal the ad is ready again for the next show.
        assertTrue(MaxRewardedAd.getInstance("unit-1", activity).isReady());

        MaxRewardedAd.setOnline(false);
        QuatetiaAdHelper.showAd(activity, "menu", "chest");
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, a show still announces loading, then reports both the display failure and the
        // network error.
        assertEquals(List.of("loading", "error ad could not be shown", "error no network"),
                heard.subList(3, heard.size()));
    }
}
