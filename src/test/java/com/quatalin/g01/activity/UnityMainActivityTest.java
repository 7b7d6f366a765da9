/*
 * Each test launches fresh activities through launch(), which records them so the @After step can
 * destroy any still alive and reset the SDK's paid flag. Assertions read back what each side
 * received by log tag: the activity's own TAG, "QuatetiaSDK" for SDK calls and "Unity" for game
 * messages. Several tests advance the main looper explicitly, because some results appear only
 * after posted work runs.
 */
package com.quatalin.g01.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;

import com.quatetia.sdk.QuatetiaSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs the game's Unity scripts call on UnityMainActivity, started from the app's launch
 * intent; what Unity receives is read from the UnityPlayer stand-in's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {

    /**
     * Carries each key that payNew reads; one test renames "count" to drop a required key.
     */
    static final String PAY = "{\"userID\":\"u1\",\"cfgId\":\"101\",\"playerId\":\"p1\",\"playerName\":\"Ayla\","
            + "\"playerLevel\":\"12\",\"playerVip\":\"1\",\"serverId\":\"s1\",\"serverName\":\"North\","
            + "\"postAmount\":\"4.99\",\"exchange\":\"500\",\"productId\":\"gems\",\"productName\":\"Gems\","
            + "\"productDesc\":\"d\",\"custom\":\"c1\",\"orderId\":\"order-1\",\"partyName\":\"\","
            + "\"count\":\"1\",\"productType\":\"1\",\"roleState\":\"\",\"diamond\":\"20\"}";
    /**
     * The %s is playerLevel, which each test fills in with String.format.
     */
    static final String ROLE = "{\"playerId\":\"p1\",\"playerName\":\"Ayla\",\"playerLevel\":\"%s\",\"vipLevel\":\"0\","
            + "\"roleSex\":\"2\",\"roleCTime\":\"1\",\"partyName\":\"\",\"serverId\":\"s1\",\"serverName\":\"North\","
            + "\"diamond\":\"0\",\"roleState\":\"\",\"charge\":\"0\"}";
    /**
     * Base64 text of the one signature written into the package info; its MD5 is the value
     * signMd5IsTheFirstCertificatesDigest expects.
     */
    static final String CERT = "MIIBcTCCARegAwIBAgIUPmGJA4mJNRx7p81wFTrcquI9S7cwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDZzAxMB4XDTI2MTIxNzIz"
            + "NTU0MFoXDTM2MTIxNDIzNTU0MFowDjEMMAoGA1UEAwwDZzAxMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAErBoB34nqP7pT3bU8sMIpnl5z"
            + "osHjtAfT+45CZTHhZ2UYcw+2Ap4XSs8uO8eDAl+7fakWy27WeuXmytNomig84qNTMFEwHQYDVR0OBBYEFDtgV7nrs8ia1dxtdZ+RheHj/kwJ"
            + "MB8GA1UdIwQYMBaAFDtgV7nrs8ia1dxtdZ+RheHj/kwJMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgMrPLRLbCOH6F2t5f"
            + "ZUC+wNzAOwfxrChEwMKN+CNGX0wCIQDma4yq+gqCqEU75lN0xMZdAXbNvfqjmMFsWweyFl9GfA==";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller that launch() creates, so destroy() can tear down the ones a test
     * left running.
     */
    private final List<ActivityController<UnityMainActivity>> launched = new ArrayList<>();

    /**
     * Uses the app's launch intent and returns the controller before any lifecycle step, so a test
     * can stop at create.
     */
    private ActivityController<UnityMainActivity> build() {
        return Robolectric.buildActivity(UnityMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private UnityMainActivity launch() {
        ActivityController<UnityMainActivity> controller = build().setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Skips activities a test already destroyed itself, and clears the static paid flag so
     * payNew's paid case does not leak into later tests.
     */
    @After
    public void destroy() {
        for (ActivityController<UnityMainActivity> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        QuatetiaSDK.setPaid(false);
    }

    /**
     * Returns the messages for one tag in the order they were logged.
     */
    static List<String> lines(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchGoesFullScreenAndAsksForExactAlarmsOnTheFirstLaunchOnly() {
        UnityMainActivity first = launch();
        // Half a second of looper time lets delayed work from the launch run before the window and
        // permission checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue((first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertArrayEquals(new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // With the first launch over, a new launch asks for no permission.
        launched.get(0).pause().stop().destroy();
        UnityMainActivity second = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void aSecondInstanceFinishesItselfWhileTheFirstLives() {
        UnityMainActivity first = launch();
        // This activity is only created, while the first is still alive, which is the case where
        // onCreate finishes the new one.
        UnityMainActivity second = build().create().get();
        assertTrue(second.isFinishing());
        // Android throws SuperNotCalledException after an onCreate that left this flag unset.
        assertTrue(ReflectionHelpers.<Boolean>getField(second, "mCalled"));
        assertFalse(first.isFinishing());

        launched.get(0).pause().stop().destroy();
        // Once the first is destroyed, a new launch stays open.
        assertFalse(launch().isFinishing());
    }

    @Test
    public void initSdkRunsOnce() {
        UnityMainActivity game = launch();
        // Without Showlog(true) nothing is written, and the count below would be zero.
        game.Showlog(true);
        game.initSdk();
        game.initSdk();
        assertEquals(1, lines(UnityMainActivity.TAG).stream().filter(l -> l.endsWith("initSdk")).count());
    }

    @Test
    public void loginSendsTheAccountToUnity() throws Exception {
        launch().loginSdk("");
        String line = lines("Unity").get(0);
        assertTrue(line, line.startsWith("SDKManager.LoginSdkCallBack("));
        // The JSON sits between the first parenthesis and the last character, so slicing there
        // strips the SDKManager.LoginSdkCallBack( wrapper.
        JSONObject json = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
        assertEquals(esf.DeviceInfo2.getInstance().getDeviceId(), json.getString("sdk_uid"));
        assertFalse(json.getString("sdk_token").isEmpty());
        assertEquals("YOUR_APP_ID", json.getString("sdk_appid"));
    }

    @Test
    public void logoutAndExitGameTellUnity() {
        UnityMainActivity game = launch();
        game.loginSdk("");
        game.logout();
        game.exitGame();
        List<String> unity = lines("Unity");
        // Index 0 is the login callback; logout and exitGame each send the same empty
        // LogoutSdkCallBack.
        assertEquals("SDKManager.LogoutSdkCallBack()", unity.get(1));
        assertEquals("SDKManager.LogoutSdkCallBack()", unity.get(2));
    }

    @Test
    public void payNewAnswersUnpaidPaidAndStartsNothingWithoutARequiredKey() {
        UnityMainActivity game = launch();
        // With a required key missing, nothing is started and Unity is told nothing.
        game.payNew(PAY.replace("\"count\"", "\"cnt\""));
        assertTrue(lines("QuatetiaSDK").isEmpty());
        assertTrue(lines("Unity").isEmpty());

        game.payNew(PAY);
        QuatetiaSDK.setPaid(true);
        // The same order is answered with err while unpaid, then with suc once the SDK reports
        // paid.
        game.payNew(PAY);
        assertEquals(List.of("SDKManager.SDKPayResultCallBack({\"code\":\"err\",\"msg\":\"failure\"})",
                "SDKManager.SDKPayResultCallBack({\"code\":\"suc\",\"msg\":\"success\"})"), lines("Unity"));
        // The first SDK line is the forwarded pay request, carrying the game's order id.
        assertTrue(lines("QuatetiaSDK").get(0).contains("\"orderId\":\"order-1\""));
    }

    @Test
    public void roleLogsReachTheSdk() {
        UnityMainActivity game = launch();
        game.CreateRoleLog(String.format(ROLE, "1"));
        game.RoleLvUpgradeLog(String.format(ROLE, "12"));
        game.EnterSceneLog(String.format(ROLE, "12"));
        game.SelectServerLog(String.format(ROLE, "12"));
        // SelectServerLog also tracks a selectServer event right after the server call.
        assertEquals(List.of("createGameRole p1 Ayla", "roleLevelUpgrade 12", "enterGame p1 Ayla 12",
                "selectGameServer s1 North", "trackEvent selectServer {selectServer=1}"), lines("QuatetiaSDK"));
    }

    @Test
    public void levelMilestonesAndAMissingKey() {
        UnityMainActivity game = launch();
        game.RoleLvUpgradeLog(String.format(ROLE, "30"));
        game.RoleLvUpgradeLog(String.format(ROLE, "25"));
        game.RoleLvUpgradeLog(String.format(ROLE, "215"));
        game.CreateRoleLog(String.format(ROLE, "1").replace("\"charge\"", "\"chargeX\""));
        // Levels 30 and 215 add a roleLevel event and 25 adds none; the role whose "charge" key is
        // renamed creates nothing.
        assertEquals(List.of("roleLevelUpgrade 30", "trackEvent roleLevel30 {roleLevel=30}", "roleLevelUpgrade 25",
                "roleLevelUpgrade 215", "trackEvent roleLevel215 {roleLevel=215}"), lines("QuatetiaSDK"));
    }

    @Test
    public void trackEventMapsKeysToSdkEvents() {
        UnityMainActivity game = launch();
        game.API("trackEvent", "{\"key\":\"onlineTime\",\"val\":\"3\"}");
        // Retention days 2, 3 and 7 map to named events, while day 5 maps to none.
        for (String day : new String[]{"2", "3", "7", "5"}) {
            game.API("trackEvent", "{\"key\":\"retentedDay\",\"val\":\"" + day + "\"}");
        }
        game.API("trackEvent", "{\"key\":\"vipLevel\",\"val\":\"4\"}");
        game.API("trackEvent", "{\"key\":\"startApp\"}");
        game.API("trackEvent", "{\"key\":\"tutorialComplete\",\"val\":\"1\"}");
        // An unknown key, a missing key and any API name other than trackEvent produce no SDK
        // line.
        game.API("trackEvent", "{\"key\":\"noSuchKey\",\"val\":\"1\"}");
        game.API("trackEvent", "{\"val\":\"1\"}");
        game.API("otherApi", "{\"key\":\"startApp\"}");
        // For example, onlineTime 3 becomes the event onlineTime3Hour with onlineTime=3, and
        // startApp needs no val and becomes startGame.
        assertEquals(List.of("trackEvent onlineTime3Hour {onlineTime=3}",
                "trackEvent secondDayRetention {retention=2}", "trackEvent thirdDayRetention {retention=3}",
                "trackEvent seventhDayRetention {retention=7}", "trackEvent vipLevel4 {vipLevel=4}",
                "trackEvent startGame {startGame=1}", "trackEvent tutorialComplete {tutorialComplete=1}"),
                lines("QuatetiaSDK"));
    }

    @Test
    public void channelAnswers() {
        UnityMainActivity game = launch();
        assertTrue(game.hasLogout());
        assertFalse(game.hasSwitchAccount());
        assertFalse(game.hasExitDialog());
        assertFalse(game.hasChannelCenter());
        assertEquals("", game.getGameChannelId());
        assertEquals("", game.getChannelParameter1());
        assertEquals("", game.getChannelParameter2());
        // Only logout is offered; the other channel queries answer false or "", and the no-op
        // calls below send Unity nothing.
        assertEquals("", game.Query("any", "{}"));
        game.switchAccount();
        game.showExitDialog();
        game.openChannelCenter();
        game.showFeedback();
        game.buyItemLog("{}");
        game.onLoginVerifyed("{}");
        assertTrue(lines("Unity").isEmpty());
    }

    @Test
    public void deviceInfo() {
        UnityMainActivity game = launch();
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Two phone slots are set up with an IMEI only in slot 0; the activity returns "" for slot
        // 1.
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setImei(0, "350000000000001");
        shadowOf(tm).setMeid("A0000000000001");
        WifiInfo wifi = Shadow.newInstanceOf(WifiInfo.class);
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The install time is written straight into the package info that the package manager
        // returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1000L;

        assertArrayEquals(new String[]{"350000000000001", ""}, game.GetIMEI());
        assertEquals("A0000000000001", game.GetMEID());
        assertEquals("02:11:22:33:44:55", game.GetMAC());
        assertEquals("com.quatalin.g01", game.GetPackageName());
        assertEquals(1000L, game.getPackageFirstInstallTime());
        assertNotNull(game.getCpuName());
        assertEquals(0, game.GetFringeHeight());
        assertFalse(game.CheckEmulator());
        // Only the fingerprint changes, and its "generic" prefix alone turns the emulator check
        // true.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/dev-keys");
        assertTrue(game.CheckEmulator());
    }

    @Test
    public void signMd5IsTheFirstCertificatesDigest() {
        UnityMainActivity game = launch();
        // No signatures are recorded at first, which gives "".
        assertEquals("", game.getSignMD5());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // After one signature is installed, the result is the hex MD5 of its bytes.
        assertEquals("5d59717bca8598818c5110ca5142883e", game.getSignMD5());
    }

    @Test
    public void screenBrightnessIsSetAndSentToUnity() {
        UnityMainActivity game = launch();
        game.SetSreenBrightness(0.5f);
        game.GetSreenBrightness();
        // The value 0.5 reaches the window, and reaches Unity as the text 0.5, once the posted
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(List.of("SDKManager.GetScreenBrightnessCallBack(0.5)"), lines("Unity"));
    }

    @Test
    public void clipboardCopiesAndReadsText() {
        UnityMainActivity game = launch();
        // An empty clipboard reads as "".
        assertEquals("", game.getTextFromClipboard());
        game.copyTextToClipboard("room 42");
        assertEquals("room 42", game.getTextFromClipboard());
    }

    @Test
    public void isFirstLaunchIsTrueOnce() {
        UnityMainActivity game = launch();
        // The first call consumes the flag, so the next call answers false.
        assertTrue(game.isFirstLaunch());
        assertFalse(game.isFirstLaunch());
    }

    @Test
    public void quitAndRestart() throws Exception {
        UnityMainActivity game = launch();
        // doRestartApp finishes at once and the new start arrives later, so the loop polls up to
        // 100 times at 20 ms, two seconds of real time.
        game.doRestartApp(1);
        assertTrue(game.isFinishing());
        Intent restart = null;
        for (int i = 0; i < 100 && restart == null; i++) {
            Thread.sleep(20);
            restart = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(UnityMainActivity.class.getName(), restart.getComponent().getClassName());

        // Clears kills recorded by earlier calls, so wasKilled reflects quitkApp alone.
        ShadowProcess.clearKilledProcesses();
        UnityMainActivity second = launch();
        // quitkApp both finishes the activity and kills this process.
        second.quitkApp();
        assertTrue(second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void showlogSwitchesTheLogAndPrefixesEveryLine() {
        UnityMainActivity game = launch();
        game.Showlog(false);
        com.quatalin.g01.Logger.log("hidden");
        game.Showlog(true);
        // A multi-line message becomes one log entry with the prefix on each line, so "a\nb" gives
        // two prefixed lines.
        com.quatalin.g01.Logger.log("a\nb");
        List<String> log = lines(UnityMainActivity.TAG);
        assertFalse(log.stream().anyMatch(line -> line.contains("hidden")));
        assertEquals("fnsdk: [log]: a\nfnsdk: [log]: b", log.get(log.size() - 1));
    }

    @Test
    public void permissionsAreRequestedAndTheResultLogged() {
        UnityMainActivity game = launch();
        game.Showlog(true);
        game.requestPermissions(Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Request code 0 with CAMERA granted (0) is logged with the code, permissions and results
        // run together.
        game.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        List<String> log = lines(UnityMainActivity.TAG);
        assertTrue(log.get(log.size() - 1).endsWith("onRequestPermissionsResult:0android.permission.CAMERA, results:0"));
        // All three permission checks answer true here.
        assertTrue(game.checkLocationPermission() && game.checkPhonePermission() && game.checkRecorderPermission());
    }
}
