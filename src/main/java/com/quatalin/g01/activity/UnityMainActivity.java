/*
 * Hosts the Unity player as the app's single main activity and bridges game script calls to a
 * channel SDK layer (SdkManager) and to Android services. Each lifecycle, key, permission and
 * result callback is handed to the manager after the superclass handles it. Methods called from
 * the game either forward to the manager, read device and package data, or touch the window,
 * clipboard and screen brightness. The static mainActivity holds the first created instance until
 * its onDestroy; it blocks a second instance and is checked by delayed work. Login, logout and
 * payment are posted to the UI thread, and brightness changes go through a Handler.
 */
package com.quatalin.g01.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;
import com.quatalin.g01.DeviceInfo;
import com.quatalin.g01.Logger;
import com.quatalin.g01.MD5Util;
import com.quatalin.g01.NotchUtil;
import com.quatalin.g01.PermissionsChecker;
import com.quatalin.g01.SdkUnityFunction;
import com.quatalin.g01.sdk.SdkManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class UnityMainActivity extends UnityPlayerActivity{
    public static final String TAG = "UnityMainActivityTag";
    public static final String PREFS_NAME = "UnityMainActivity";
    /**
     * Static switch read only by log(); Showlog sets it at runtime, and while it is false log()
     * prints nothing.
     */
    private static boolean showLog = false;
    private final static String version = "1.0.0";
    Context mContext = null;
    /**
     * Set by the first onCreate and cleared in onDestroy, so while it is non-null any further
     * instance closes itself at once. The delayed work in onStart, the clipboard helpers and
     * GetFringeHeight use it.
     */
    private static Activity mainActivity = null;

    /**
     * Built when the activity object is constructed, so it exists before onCreate hands it the
     * activity.
     */
    SdkManager manager = new SdkManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A second instance still calls super.onCreate, because Android throws if an activity's
        // onCreate skips the superclass, and then it finishes without touching the manager.
        if (mainActivity != null) {
            super.onCreate(savedInstanceState);
            Logger.log("onCreate second in! finish it!");
            this.finish();
        }
        else {
            mainActivity = this;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); // needs to call before super onCreate

            super.onCreate(savedInstanceState);
            // Gives the window an opaque 32-bit pixel format before the manager starts.
            this.getWindow().setFormat(PixelFormat.RGBX_8888);
            mContext = this;
            // Resets the guard for the missing-permission dialog so a new instance can show it
            // again.
            isShowMissing = false;

            // Both arguments are this same instance here, because mainActivity was just set to
            // this.
            manager.onCreate(savedInstanceState, mainActivity, this);
        }
    }

    public void initSdk() {
        if(manager != null) {
            manager.initSdk(this, mContext);
        }
    }

    /**
     * The game calls this off the main thread, so the login call is posted to the UI thread.
     * customInfo is passed on unchanged.
     */
    public void loginSdk(final String customInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.login(UnityMainActivity.this,UnityMainActivity.this.mContext,customInfo);
            }
        });
    }

    public void onLoginVerifyed(String data) {
        manager.onLoginVerifyed(this, data);
    }

    public void Showlog(boolean showlog){
        showLog = showlog;
    }

    /**
     * Finishes the activity and then kills the process on the UI thread, so nothing after this
     * call in the game is guaranteed to run.
     */
    public void quitkApp()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log("QuitkApp");
                UnityMainActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void switchAccount() {
        if(manager != null){
            manager.switchAccount(this, mContext);
        }
    }

    public boolean hasSwitchAccount() {
        if(manager != null){
            return manager.hasSwitchAccount();
        }
        return false;
    }

    public boolean hasLogout() {
        if(manager != null){
            return manager.hasLogout();
        }
        return false;
    }

    public void logout() {
        // Posted to the UI thread, like login and payment.
        runOnUiThread(() -> {
            manager.logout(UnityMainActivity.this, UnityMainActivity.this.mContext);
        });
    }

    public boolean hasExitDialog() {
        if(manager != null){
            return manager.hasExitDialog(mContext);
        }else{
            return false;
        }
    }

    /**
     * The three channel getters return an empty string when there is no manager, never null.
     */
    public String getGameChannelId() {
        if(manager != null){
            return manager.getGameChannelId();
        }
        return "";
    }

    public String getChannelParameter1() {
        if(manager != null){
            return manager.getChannelParameter1();
        }
        return "";
    }

    public String getChannelParameter2() {
        if(manager != null){
            return manager.getChannelParameter2();
        }
        return "";
    }

    public void showExitDialog() {
        if(manager != null){
            manager.showExitDialog(mContext);
        }
    }

    public boolean hasChannelCenter() {
        if(manager != null){
            return manager.hasChannelCenter(mContext);
        }
        return false;
    }

    public void openChannelCenter() {
        if(manager != null){
            manager.openChannelCenter(mContext);
        }
    }

    /**
     * The payment string is captured by the lambda and handed to the manager on the UI thread.
     */
    public void payNew(String payInfo) {
        runOnUiThread(() -> {
            manager.payNew(UnityMainActivity.this, UnityMainActivity.this.mContext, payInfo);
        });

    }

    public void CreateRoleLog(String roleInfo) {
        if(manager != null) {
            manager.createRoleLog(this,mContext,roleInfo);
        }
    }

    public void RoleLvUpgradeLog(String roleInfo) {
        if(manager != null) {
            manager.roleLvUpgradeLog(this,mContext,roleInfo);
        }
    }

    public void EnterSceneLog(String sceneInfo) {
        if(manager != null) {
            manager.enterSceneLog(this,mContext,sceneInfo);
        }
    }

    public void SelectServerLog(String serverInfo) {
        if(manager != null) {
            manager.selectServerLog(this,mContext,serverInfo);
        }
    }

    public void buyItemLog(String itemInfo) {
        if(manager != null) {
            manager.buyItemLog(itemInfo);
        }
    }

    public void exitGame() {
        if(manager != null){
            manager.exitGame();
        }
    }

    public void showFeedback() {
        if(manager != null){
            manager.showFeedback();
        }
    }

    public String GetDeviceVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public boolean CheckExternalStorage()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String GetMAC()
    {
        return DeviceInfo.GetMAC(mContext);
    }

    public boolean CheckEmulator()
    {
        return DeviceInfo.CheckEmulator(mContext);
    }

    public String GetMEID()
    {
        return DeviceInfo.GetMEID(mContext);
    }

    public String[] GetIMEI()
    {
        String[] ids = DeviceInfo.GetIMEI(mContext);
        // Null slots become empty strings so the game never gets null entries: {null, "x"} comes
        // back as {"", "x"}. The array itself comes straight from DeviceInfo, and its length is
        // not checked.
        for (int i = 0; i<ids.length; ++i)
            if (ids[i] == null)
                ids[i] = "";
        return ids;
    }

    public String GetPackageName()
    {
        return DeviceInfo.GetPackageName(mContext);
    }

    public String getCpuName() {
        return DeviceInfo.getCpuName();
    }

    @Override
    public void onStart(){
        super.onStart();
        if(manager != null){
            manager.onStart(this);
        }
        Logger.log("version:" + version);

        // Runs 500 ms after onStart on the thread that called onStart. Full-screen mode is applied
        // again here, and the exact-alarm permission is requested only on API 31 and up.
        // Nothing runs if the activity was destroyed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mainActivity == null) {
                    return;
                }
                NotchUtil.openFullScreenMode(mainActivity);
                // isFirstLaunch() stores false the first time it runs. Because of the
                // short-circuit, it is only called on API 31 and up, so on older devices the flag
                // stays true and the exact-alarm request happens on the first launch at API 31 or
                // higher.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isFirstLaunch()){
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    // Logs one of two markers depending on whether exact alarms can already be
                    // scheduled, then asks for the permission anyway.
                    Logger.log("permission alarm " + (alarmManager.canScheduleExactAlarms() ? "1111" : "0000"));
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM}, PERMISSION_REQUEST_CODE);
                }
            }
        }, 500);
    }

    @Override
    public void onStop(){
        super.onStop();
        if(manager != null){
            manager.onStop(this);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(manager != null){
            manager.onDestroy(this);
        }
        // Cleared after the manager's onDestroy. This lets a later instance take over and makes
        // the pending delayed runnable from onStart return early.
        mainActivity = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(manager != null){
            manager.onResume(this);
        }

        // Full-screen mode is reapplied on every resume, since system UI can come back while the
        // activity is in the background.
        if (mainActivity != null) {
            NotchUtil.openFullScreenMode(mainActivity);
        }
    }

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    public static final int PERMISSIONS_GRANTED = 0; // 权限granted
    public static final int PERMISSIONS_DENIED = 1; // 权限denied
    /**
     * Empty list of required permissions; nothing in this class reads it.
     */
    static final String[] PERMISSIONS = new String[]{};
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * The same request code is used by requestPermissions and by the exact-alarm request in
     * onStart, so results cannot be told apart by code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Lets the game request any set of permissions. The result arrives in
     * onRequestPermissionsResult, which forwards it to the manager.
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Sets the activity result to the granted code and then starts the SDK.
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        initSdk();
    }

    /**
     * Returns false at the first denied entry. An empty results array, as delivered for an
     * interrupted request, counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    /**
     * True while the missing-permission dialog is on screen, so repeated calls do not stack
     * dialogs.
     */
    private boolean isShowMissing = false;

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons. Each button
     * clears isShowMissing, which means the guard is always reset. Close sets the denied result;
     * Settings opens the app's system settings page.
     */
    private void showMissingPermissionDialog() {
        if (isShowMissing) {
            return;
        }

        isShowMissing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Settings");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");

        builder.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        isShowMissing = false;

                        setResult(PERMISSIONS_DENIED);
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        isShowMissing = false;

                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Builds a "package:" URI from this app's package name and opens the system details screen for
     * it, where the user can grant permissions.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Generic pass-through: the game names an API and passes JSON; the manager interprets both.
     */
    public void API(String apiName, String jsonStr) {
        if(manager != null) {
            manager.api(apiName,jsonStr);
        }
    }

    /**
     * Same as API, but returns the manager's answer, or an empty string when there is no manager.
     */
    public String Query(String queryName,String jsonStr) {
        if(manager != null) {
            return manager.query(queryName,jsonStr);
        }
        return "";
    }

    @Override
    public void onPause(){
        super.onPause();
        if(manager != null){
            manager.onPause(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(manager != null){
            manager.onRestart(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if(manager != null){
            manager.onNewIntent(intent);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The superclass is not called here; every activity result goes only to the manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(manager != null){
            manager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(manager != null){
            manager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(manager != null){
            manager.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(manager != null){
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(manager != null){
            manager.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The Unity superclass gets the key first. The manager sees only keys it did not consume, and
     * its answer becomes the return value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyDown(keyCode, event);
        if(ret){
            return true;
        }
        if(manager != null) {
            return manager.onKeyDown(keyCode, event);
        }else{
            return false;
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params){
        super.onWindowAttributesChanged(params);
        if(manager != null){
            manager.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(manager != null){
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // results are empty when the request was interrupted
        Logger.log("+++++++++++++++++++++++++++ onRequestPermissionsResult:" + requestCode + String.join(",",permissions) + ", results:" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
    }

    /**
     * Puts the prefix on every line of a multi-line message: "a\nb" is logged as two prefixed
     * lines. A null message is logged as the text "null".
     */
    public static void log(String message) {
        if (!showLog) return;
        Log.i(TAG, "fnsdk: [log]: " + (message == null ? "null" : message.replace("\n", "\nfnsdk: [log]: ")));
    }

    /**
     * A background thread starts the launcher intent with CLEAR_TOP and then kills the process.
     * Meanwhile the calling thread finishes this activity right away, so the two steps run in no
     * fixed order. times is only logged.
     */
    public void doRestartApp(int times)
    {
        Logger.log("=======++++++++++++++++++++++++=doRestartApp " + times);
        new Thread() {
            @Override
            public void run() {
                PackageManager pm = mContext.getPackageManager();
                Intent restartIntent = pm.getLaunchIntentForPackage(mContext.getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(restartIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        this.finish();
    }



    /**
     * Message codes for screenBrightnessHandler.
     */
    private static final int GetBrightness = 0x0000;
    private static final int SetBrightness = 0x0001;
    /**
     * Created during construction on the main thread and bound to its looper. This makes window
     * reads and writes happen on the main thread whichever thread sends the message.
     */
    private Handler screenBrightnessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            int what = msg.what;
            Logger.log("handleMessage light what:"+what  + " screenBrightness:" + wl.screenBrightness + " obj:" + msg.obj);
            switch (what) {
                case GetBrightness:
                    // The current window value is sent to the game as a string. It is -1.0 when
                    // the window has no brightness override, otherwise between 0 and 1.
                    SdkUnityFunction.CBUnity("GetScreenBrightnessCallBack",String.valueOf(wl.screenBrightness));
                    break;
                case SetBrightness:
                    // The Float comes from SetSreenBrightness, where the float argument is boxed
                    // into msg.obj.
                    wl.screenBrightness = (Float)msg.obj;
                    getWindow().setAttributes(wl);
                    break;
            }
        }


    };

    public void GetSreenBrightness()
    {

        // Read requests travel through the handler as well, so the answer comes back later through
        // the game callback instead of as a return value.
        Message msg =new Message();
        msg.what = GetBrightness;
        screenBrightnessHandler.sendMessage(msg);
    }
    public void SetSreenBrightness(float rate)
    {

        Message msg =new Message();
        msg.what = SetBrightness;
        msg.obj = rate;
        screenBrightnessHandler.sendMessage(msg);
    }
    /**
     * Returns 0 when NotchUtil reports no notch; otherwise it returns the size NotchUtil measures.
     */
    public int GetFringeHeight()
    {
        if(NotchUtil.hasNotchInScreen(mContext, mainActivity)){
            return NotchUtil.getNotchSize(mContext);
        }
        return 0;
    }

    /**
     * Parses the first signing certificate as X.509 and hashes its DER encoding with MD5Util. An
     * empty string means there were no signatures or some step threw.
     */
    public String getSignMD5() {
        String md5 = "";
        try {
            PackageInfo packageInfo =
                    getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs.length > 0) {
                Signature sign = signs[0];
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                        new ByteArrayInputStream(sign.toByteArray()));

                md5 = MD5Util.getBytesMD5String(cert.getEncoded());
            }
        } catch (Exception ignored) {
        }
        return md5;
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "data". Failures are
     * only printed, so the caller is never told about them.
     */
    public void copyTextToClipboard(String text) {
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("data", text);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first clip item's text only when the clip is marked as plain text. Any
     * exception, such as an item without text making toString fail, falls through to the
     * empty-string return.
     */
    public String getTextFromClipboard() {
        try {
            ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = cm.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                return item.getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The three permission checks ignore the real permission state and always return true.
     */
    public boolean checkLocationPermission() {
        return true;
    }

    public boolean checkPhonePermission() {
        return true;
    }

    public boolean checkRecorderPermission() {
        return true;
    }

    /**
     * Returns true only until the first call stores false in this activity's private preferences.
     * apply() writes in the background, but later reads in the same process already see false.
     */
    public boolean isFirstLaunch() {
        SharedPreferences installSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean result = installSettings.getBoolean("isFirstLaunch", true);
        if (result) {
            SharedPreferences.Editor editor = installSettings.edit();
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        }
        return result;
    }

    /**
     * Both install-time getters pass straight through to DeviceInfo with the activity context.
     */
    public long getPackageFirstInstallTime() {
        return DeviceInfo.getPackageFirstInstallTime(mContext);
    }

    public long getPackageLastUpdateTime() {
        return DeviceInfo.getPackageLastUpdateTime(mContext);
    }
}
