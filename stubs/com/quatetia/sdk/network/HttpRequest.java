// Stand-in for the publisher SDK's HTTP request to its backend (the server is not here): start()
// writes the request to the log (tag "ApiClient") and hands the stand-in backend's answer to
// the callback, if one is set.
package com.quatetia.sdk.network;

import android.util.Log;

import esf.HttpCallback;

import org.json.JSONObject;

public class HttpRequest {

    private final String request;
    private final JSONObject response;
    private HttpCallback callback;

    public HttpRequest(String request, JSONObject response) {
        this.request = request;
        this.response = response;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Log.i("ApiClient", request);
        if (callback != null) {
            callback.onStart(this);
            callback.onResponse(this, response);
        }
    }
}
