// Stand-in for the publisher SDK's payment request: the values are kept in its JSON object.
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentParam {

    private final JSONObject json;

    public PaymentParam(JSONObject json) {
        this.json = json;
    }

    private void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setServerId(String serverId) { put("serverId", serverId); }

    public void setServerName(String serverName) { put("serverName", serverName); }

    public void setProductId(String productId) { put("productId", productId); }

    public void setRoleId(String roleId) { put("roleId", roleId); }

    public void setRoleName(String roleName) { put("roleName", roleName); }

    public void setOrderId(String orderId) { put("orderId", orderId); }

    public void setAmount(String amount) { put("amount", amount); }

    public void setAccountId(String accountId) { put("accountId", accountId); }

    public void setExtra(String extra) { put("extra", extra); }

    String getOrderId() {
        return json.optString("orderId");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
