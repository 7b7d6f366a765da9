/*
 * Connects a Unity game layer to the Quatetia SDK. Calls from the game arrive as JSON strings,
 * which are parsed and forwarded to QuatetiaSDK login, payment, role-report and event-tracking
 * calls. SDK listener callbacks answer Unity through SdkUnityFunction.CBUnity under the names
 * LoginSdkCallBack, LogoutSdkCallBack and SDKPayResultCallBack. The uid field links the two main
 * flows: didLoginSuccess sets it and payNew reads it, so a payment made before any login carries a
 * null account id. Most lifecycle and channel hooks do nothing or return fixed values.
 */
package com.quatalin.g01.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.wordsmasking.ChatMaskingFilterCallback;
import com.quatetia.wordsmasking.ChatMaskingShieldCallback;
import com.quatetia.wordsmasking.WordsMasking;
import com.quatalin.g01.Logger;
import com.quatalin.g01.SdkUnityFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

	/**
	 * appid goes back to Unity as sdk_appid in the login callback; appkey is not read anywhere in
	 * this class.
	 */
	public static String appid = "YOUR_APP_ID";
	public static String appkey = "YOUR_APP_KEY";

	Activity activity;
	Context context;
	private String uid;
	/**
	 * initSdk sets this flag once and nothing resets it, so every later initSdk call returns at
	 * once.
	 */
	boolean isInit = false;

	/**
	 * logType picks the SDK report: 1 create role, 2 level up, 3 enter game, 4 select server; any
	 * other value parses the JSON but reports nothing. Every key read with getString is required,
	 * including charge, so one missing key throws JSONException and the call ends before any
	 * report.
	 */
	void roleInfoLog(Context context, int logType, String info) {
		try {
			JSONObject root = new JSONObject(info);
			String rid = root.getString("playerId");
			String rname = root.getString("playerName");
			String rlevel = root.getString("playerLevel");
			String viplevel = root.getString("vipLevel");
			String rsex = root.getString("roleSex");
			String roleCTime = root.getString("roleCTime");
			// roleUTime is optional and defaults to an empty string; partyId and roleFight, below,
			// default to null when absent.
			String roleUTime = "";
			if (root.has("roleUTime")) {
				roleUTime = root.getString("roleUTime");
			}
			String guild = root.getString("partyName");
			String s_id = root.getString("serverId");
			String s_name = root.getString("serverName");
			String own_money = root.getString("diamond");
			String roleState = root.getString("roleState");
			String partyId = null;
			if (root.has("partyId")) {
				partyId = root.getString("partyId");
			}
			String roleFight = null;
			if (root.has("roleFight")) {
				roleFight = root.getString("roleFight");
			}

			if (partyId != null && !"".equals(partyId)) {

			}

			if (roleFight != null && !"".equals(roleFight)) {

			}

			if (guild != null && !"".equals(guild)) {

			}

			if ("1".equals(rsex)) {

			} else if ("2".equals(rsex)) {

			}

			if (roleState != null && !"".equals(roleState)) {

			}

			String charge = root.getString("charge");

			if (logType == 1) {
                QuatetiaSDK.createGameRole(rid, rname);
			} else if (logType == 2) {
				// A non-numeric playerLevel makes parseInt throw NumberFormatException, which the
				// JSONException catch does not handle, so it reaches the caller.
				int level = Integer.parseInt(rlevel);
				QuatetiaSDK.roleLevelUpgrade(level);
				int rem = level % 10;
				// Milestones are every tenth level plus 205 and 215. For example, level 30 gives
				// rem 0 and sends "roleLevel30"; level 205 gives rem 5 and sends "roleLevel205";
				// level 25 gives rem 5 but is not listed, so no event is sent. The event name uses
				// the raw rlevel string, not the parsed int.
				if (rem == 0 || (rem == 5 && (level == 205 || level == 215))) {
					Map<String, Object> params = new HashMap<>();
					params.put("roleLevel", rlevel);
					QuatetiaSDK.trackEvent(String.format("roleLevel%s", rlevel), params);
				}
            } else if (logType == 3) {
                // This also parses playerLevel, so a non-numeric value throws here just as it does
                // in the level-up case.
                QuatetiaSDK.enterGame(rid, rname, Integer.parseInt(rlevel));
            } else if (logType == 4) {
            	QuatetiaSDK.selectGameServer(s_id, s_name);
				Map<String, Object> params = new HashMap<>();
				params.put("selectServer", "1");
				QuatetiaSDK.trackEvent("selectServer", params);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Stores the activity and context and registers the word-masking callbacks; both callback
     * bodies are empty, so filtered and shielded text is dropped.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        Logger.log("WhiteSdkManager  onCreate" + savedInstanceState);

        WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {

            @Override
            public void OnFiltered(String s) {
            }
        }, new ChatMaskingShieldCallback() {
            @Override
            public void OnShielded(String s) {
            }
        });
    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

	/**
	 * Besides the one-time guard this only logs; no SDK setup call happens here.
	 */
	public void initSdk(Activity activity, Context context) {
		if(isInit){
			return;
		}
		isInit = true;
		Logger.log("WhiteSdkManager  initSdk");

	}

	/**
	 * The AccountListener is registered on every call before the login view opens, so the listener
	 * is in place when the SDK reports the login result.
	 */
	public void login(Activity activity, Context context, String info) {
		Logger.log("+++++++++++++++++++++++++++ login:");
		QuatetiaSDK.setAccountListener(new AccountListener() {

			@Override
			public void didLoginSuccess(String userId, String token) {
				// Kept in the field so payNew can send it as the payment account id.
				uid = userId;
				Logger.log("登录结果:" + userId);
				try {
					JSONObject json = new JSONObject();
					json.put("sdk_uid", uid);
					json.put("sdk_token", token);
					json.put("sdk_appid", appid);
					// Sends a payload like {"sdk_uid":"u1","sdk_token":"t","sdk_appid":appid}. Any
					// exception is swallowed, and Unity then gets no login callback at all.
					SdkUnityFunction.CBUnity("LoginSdkCallBack", json.toString());

				} catch (Exception e) {

				}
			}

			@Override
			public void didBindSuccess(String userId, String token) {
			}

			@Override
			public void didLogout() {
				logoutSuccess();
			}

			@Override
			public void didAccountDeleted(String userId) {
				// A deleted account is handled like an exit, which sends Unity the same
				// LogoutSdkCallBack as a normal logout.
				exitGame();
			}
		});

		QuatetiaSDK.showLoginView();
	}

	public void logout(Activity activity, Context context) {
		QuatetiaSDK.logout();
	}

	public void logoutSuccess() {
		Logger.log("注销账号成功!");
		SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
	}

	public void switchAccount(Activity activity, Context context) {
		Logger.log("switchAccount");
	}

	/**
	 * These fixed answers tell the caller that logout is offered and account switching is not;
	 * switchAccount only logs.
	 */
	public boolean hasLogout() {
		return true;
	}

	public boolean hasSwitchAccount() {
		return false;
	}

	public void onStart(Activity activity) {

	}

	public void onStop(Activity activity) {

	}

	public void onRestart(Activity activity) {

	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	public void onNewIntent(Intent intent) {

	}

	public void onLoginVerifyed(Activity activity, String info) {

	}

	/**
	 * Dispatches on the api name. Only "trackEvent" is handled and any other name is ignored; a
	 * null api throws NullPointerException.
	 */
	public void api(String api, String param) {
		if (api.equals("trackEvent")) {
			trackEvent(param);
		}
	}

    /**
     * Translates a game-side {"key","val"} pair into an SDK event name and parameters. A missing
     * key or val reads as an empty string. An unrecognised key leaves params empty, so nothing is
     * sent.
     */
    void trackEvent(String info) {
		try {
			JSONObject root = new JSONObject(info);
			String key = root.has("key") ? root.getString("key") : "";
			String val = root.has("val") ? root.getString("val") : "";
			Map<String, Object> params = new HashMap<>();
			if (key.equals("onlineTime")) {
				// For example, key "onlineTime" with val "3" sends the event "onlineTime3Hour"
				// with {onlineTime:"3"}.
				key = String.format("onlineTime%sHour", val);
				params.put("onlineTime", val);
			} else if (key.equals("retentedDay")) {
				// Only days 2, 3 and 7 get an event name. Any other day clears params, so the
				// emptiness check below drops it; for example, val "5" sends nothing.
				int day = Integer.parseInt(val);
				params.put("retention", val);
				if (day == 2) {
					key = "secondDayRetention";
				} else if (day == 3) {
					key = "thirdDayRetention";
				} else if (day == 7) {
					key = "seventhDayRetention";
				} else {
					params.clear();
				}
			} else if (key.equals("retentDayPurchase")) {
				int day = Integer.parseInt(val);
				// The parameter name stays retentSecondDayPurchase whatever the day; only the
				// event key changes.
				params.put("retentSecondDayPurchase", val);
				if (day == 2) {
					key = "retentSecondDayPurchase";
				} else if (day == 3) {
					key = "retentThirdDayPurchase";
				} else if (day == 7) {
					key = "retentSeventhDayPurchase";
				} else {
					params.clear();
				}
			} else if (key.equals("purchaseRetention")) {
				int retention = Integer.parseInt(val);
				params.put("purchaseRetention", val);
				if (retention == 2) {
					key = "secondDayPurchaseRetention";
				} else if (retention == 3) {
					key = "thirdDayPurchaseRetention";
				} else if (retention == 7) {
					key = "seventhDayPurchaseRetention";
				} else {
					params.clear();
				}
			} else if (key.equals("joinGuild")) {
				params.put("joinTheAlliance", val);
				key = "joinTheAlliance";
			} else if (key.equals("vipLevel")) {
				// For example, val "4" sends the event "vipLevel4" with {vipLevel:"4"}.
				key = String.format("vipLevel%s", val);
				params.put("vipLevel", val);
			} else if (key.equals("startApp")) {
				key = "startGame";
				params.put("startGame", "1");
			} else if (key.equals("createRole")) {
				key = "startLoadingCreateScene";
				params.put("startLoadingCreateScene", "1");
			} else if (key.equals("getMarried") || key.equals("tutorialComplete") || key.equals("firstPurchase")
					|| key.equals("addToPayment") || key.equals("secondDayPurchase")
					|| key.equals("startLoadingMainAssetsBundle") || key.equals("showLoadingWindow")
					|| key.equals("startUpdateAssets") || key.equals("startUpdateAssetsEnd")
					|| key.equals("openLoginWindow") || key.equals("sdkLoginSuccess")
					|| key.equals("openServerMainWindow") || key.equals("openServerLisWindow")
					|| key.equals("startCreateRole") || key.equals("startEnterGame") || key.equals("checkPackUpdate")
					|| key.equals("checkPackUpdateSuccess")) {
				// Each pass-through key is sent under its own name with val as its single
				// parameter.
				params.put(key, val);
			}

			// An empty map is the signal that the key was unknown or its day was not tracked.
			if (params.isEmpty()) {
				return;
			}

			QuatetiaSDK.trackEvent(key, params);
			Logger.log("Send trackEvent " + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Together with the next three methods, this maps to roleInfoLog type codes 1 to 4: create
	 * role, level up, enter game and select server.
	 */
	public void createRoleLog(Activity activity, Context context, String roleInfo) {
		Logger.log("createRoleLogNew+++++" + roleInfo);
		roleInfoLog(context, 1, roleInfo);

	}

	public void roleLvUpgradeLog(Activity activity, Context context, String roleInfo) {
		Logger.log("roleLvUpgradeLogNew+++++" + roleInfo);
		roleInfoLog(context, 2, roleInfo);
	}

	public void enterSceneLog(Activity activity, Context context, String sceneInfo) {
		Logger.log("enterSceneLogNew+++++" + sceneInfo);
		roleInfoLog(context, 3, sceneInfo);
	}

	public void selectServerLog(Activity activity, Context context, String serverInfo) {
		Logger.log("selectServer+++" + serverInfo);
		roleInfoLog(context, 4, serverInfo);
	}

	public void payNew(Activity activity, Context context, String payInfo) {
		Logger.log("payNew+++++" + payInfo);

		try {
			String partyName = "";
			String count = "";
			String roleState = "";
			String reincarnationCount = "";

			// Each getString key is required, and reincarnationCount alone defaults to "0". One
			// missing key throws JSONException, so no payment starts and Unity gets no
			// SDKPayResultCallBack.
			JSONObject root = new JSONObject(payInfo);
			String userID = root.getString("userID");
			String cfgId = root.getString("cfgId");
			String playerId = root.getString("playerId");
			String playerName = root.getString("playerName");
			String playerLevel = root.getString("playerLevel");
			String playerVip = root.getString("playerVip");
			String serverId = root.getString("serverId");
			String serverName = root.getString("serverName");
			String postAmount = root.getString("postAmount");
			String exchange = root.getString("exchange");
			String productId = root.getString("productId");
			String productName = root.getString("productName");
			String productDesc = root.getString("productDesc");
			String custom = root.getString("custom");
			String orderId = root.getString("orderId");

			partyName = root.getString("partyName");
			count = root.getString("count");
			String productType = root.getString("productType");
			roleState = root.getString("roleState");
			String diamond = root.getString("diamond");

			reincarnationCount = "0";
			if (root.has("reincarnationCount")) {
				reincarnationCount = root.getString("reincarnationCount");
			}

			if (partyName != null && !"".equals(partyName)) {

			}

			if (count != null && !"".equals(count)) {

			}

			if (roleState != null && !"".equals(roleState)) {

			}

			if (reincarnationCount != null && !"".equals(reincarnationCount)) {

			}

			// 将各种参数打包到extra
			String extra = custom + "," + cfgId;

			// extra joins custom and cfgId with a comma; for example, custom "abc" and cfgId "12"
			// give "abc,12".
			Logger.log(" 发起购买：" + cfgId + " , " + productId + " , " + postAmount + " , " + extra);

			// The listener is set before paymentDefault so results reach Unity. Setup and payment
			// failures send the same err/failure pair, and paymentStart and otherPaymentFinish
			// send nothing.
			QuatetiaSDK.setPaymentListener(new PaymentListener() {
				@Override
				public void setupHelperFailed(String error) {
					Logger.log("Billing failure, error:" + error);
					SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", "failure"));
				}

				@Override
				public void paymentFailed(String error) {
					Logger.log("Billing failure, error:" + error);
					SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("err", "failure"));
				}

				@Override
				public void paymentSuccess(String orderId) {
					Logger.log("Billing Success, : " + orderId);
					// 购买成功
					SdkUnityFunction.CBUnity("SDKPayResultCallBack", SdkUnityFunction.GenerateString("suc", "success"));
				}

				@Override
				public void paymentStart(String orderId) {

				}

				@Override
				public void otherPaymentFinish() {

				}
			});

			// The parameter object starts from an empty JSONObject and is filled through setters;
			// the account id is the uid saved at login.
			PaymentParam paymentParam = new PaymentParam(new JSONObject());
			paymentParam.setServerId(serverId);
			paymentParam.setServerName(serverName);
			paymentParam.setProductId(productId);
			paymentParam.setRoleId(playerId);
			paymentParam.setRoleName(playerName);
			paymentParam.setOrderId(orderId);
			paymentParam.setAmount(postAmount);
			paymentParam.setAccountId(uid);
			paymentParam.setExtra(extra);
			// 调用默认购买页面
			QuatetiaSDK.paymentDefault(paymentParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showFeedback() {

	}

	/**
	 * Returning false tells the caller that no exit dialog is offered; showExitDialog does
	 * nothing.
	 */
	public boolean hasExitDialog(Context context) {
		return false;
	}

	public void showExitDialog(Context context) {

	}

	/**
	 * Returning false reports that there is no channel center, matching the empty
	 * openChannelCenter.
	 */
	public boolean hasChannelCenter(Context context) {
		return false;
	}

	public void openChannelCenter(Context context) {

	}

	/**
	 * Both channel parameters and getGameChannelId return empty strings.
	 */
	public String getChannelParameter1() {
		return "";
	}

	/**
	 * 额外参数的获取方法
	 */
	public String getChannelParameter2() {
		return "";
	}

	/**
	 * Sends the same empty-payload LogoutSdkCallBack as logoutSuccess, so Unity handles an exit
	 * exactly like a logout.
	 */
	public void exitGame() {
		Logger.log("doExit!");
		SdkUnityFunction.CBUnity("LogoutSdkCallBack", "");
	}

	public String getGameChannelId() {
		return "";
	}

	public void buyItemLog(String info) {

	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Returns an empty string for any key and val.
	 */
	public String query(String key, String val) {
		return "";
	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

	}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * Returning false means the key event is not consumed, so normal Android key handling goes on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
}
