// Stand-in for the SDK core's interface of a Facebook plug-in, registered in SdkHub.
package esf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface FbActivityListener {
    void login(Activity activity, LoginResultCallback callback);

    void loginReal(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void event(String event, Bundle bundle);
}
