// Stand-in for the SDK core's login result callback, handed to a login plug-in.
package esf;

import java.util.Map;

public interface LoginResultCallback {
    void onSuccess(Map<String, String> properties);

    void onError(String error);

    void onCancel();
}
