// Stand-in for the publisher SDK's account, payment and analytics service (sign-in and billing
// are not rebuilt). The login view signs a guest in at once with this device's id and a new
// token; a payment is answered unpaid unless a test's own call to setPaid says otherwise; each
// report is written to the log (tag "QuatetiaSDK").
package com.quatetia.sdk;

import android.util.Log;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;

import esf.DeviceInfo2;

import java.util.Map;
import java.util.UUID;

public class QuatetiaSDK {

    private static final String TAG = "QuatetiaSDK";

    private static AccountListener accountListener;
    private static PaymentListener paymentListener;
    private static boolean paid;

    /** For tests only: whether the billing stand-in answers payments as paid. */
    public static void setPaid(boolean paid) {
        QuatetiaSDK.paid = paid;
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void showLoginView() {
        accountListener.didLoginSuccess(DeviceInfo2.getInstance().getDeviceId(), UUID.randomUUID().toString());
    }

    public static void logout() {
        if (accountListener != null) {
            accountListener.didLogout();
        }
    }

    public static void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public static void paymentDefault(PaymentParam param) {
        Log.i(TAG, "payment " + param);
        if (paid) {
            paymentListener.paymentSuccess(param.getOrderId());
        } else {
            paymentListener.paymentFailed("order " + param.getOrderId() + " was not paid");
        }
    }

    public static void createGameRole(String roleId, String roleName) {
        Log.i(TAG, "createGameRole " + roleId + " " + roleName);
    }

    public static void roleLevelUpgrade(int level) {
        Log.i(TAG, "roleLevelUpgrade " + level);
    }

    public static void enterGame(String roleId, String roleName, int level) {
        Log.i(TAG, "enterGame " + roleId + " " + roleName + " " + level);
    }

    public static void selectGameServer(String serverId, String serverName) {
        Log.i(TAG, "selectGameServer " + serverId + " " + serverName);
    }

    public static void trackEvent(String event, Map<String, Object> params) {
        Log.i(TAG, "trackEvent " + event + " " + params);
    }
}
