// Stand-in for the SDK core's HTTP callback.
package esf;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

public interface HttpCallback {
    void onStart(HttpRequest request);

    void onResponse(HttpRequest request, JSONObject json);

    void onFailure(HttpRequest request, Exception e);
}
