package com.quatalin.g01;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends SDK results back to the game: each callback name is a method of one game object in the
 * Unity scene.
 */
public class SdkUnityFunction {

    private static final String GAME_OBJECT = "SDKManager";

    public static void CBUnity(String callbackName, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, callbackName, message);
    }

    /**
     * The result text Unity parses, such as {"code":"suc","msg":"success"}.
     */
    public static String GenerateString(String code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
