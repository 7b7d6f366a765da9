// Stand-in for the SDK core's backend client (the game's server is not here): a report is only
// written to the log; an order is answered with resultCode 200, a new trade id and the
// product id and extra it was asked for.
package esf;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class ApiClient {

    public static HttpRequest report(String event, Map<String, Object> props) {
        return new HttpRequest("report " + event + " " + new JSONObject(props), new JSONObject());
    }

    public static HttpRequest createOrder(String productId, String extra) {
        try {
            JSONObject data = new JSONObject()
                    .put("tradeId", UUID.randomUUID().toString())
                    .put("productId", productId)
                    .put("extra", extra);
            return new HttpRequest("createOrder " + productId + " " + extra,
                    new JSONObject().put("resultCode", 200).put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
