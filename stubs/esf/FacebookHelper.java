// Stand-in for the SDK core's Facebook helper (Facebook sign-in is not rebuilt): a login
// succeeds at once with a new token and this device's id; results and events are written to
// the log (tag "Facebook").
package esf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class FacebookHelper {

    public static final String CHANNEL = "facebook";

    private static final String TAG = "Facebook";
    private static final FacebookHelper instance = new FacebookHelper();

    private String appId;
    private String clientToken;

    public interface FacebookLoginListener {
        void onSuccess(String token, String id);

        void onError(String error);

        void onCancel();
    }

    public static FacebookHelper getInstance() {
        return instance;
    }

    public void init(Application app, String appId, String clientToken) {
        this.appId = appId;
        this.clientToken = clientToken;
        Log.i(TAG, "init " + appId);
    }

    public void logIn(Activity activity, FacebookLoginListener listener) {
        listener.onSuccess(UUID.randomUUID().toString(), DeviceInfo2.getInstance().getDeviceId());
    }

    public void logIn(Activity activity) {
        Log.i(TAG, "logIn " + DeviceInfo2.getInstance().getDeviceId());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void logEvent(String event, Bundle bundle) {
        Log.i(TAG, "logEvent " + event + " " + bundle);
    }
}
