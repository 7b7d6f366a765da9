// Stand-in for the SDK core's debug log: writes (tag "esf") only when enabled.
package esf;

import android.util.Log;

public class DebugLog {

    public static boolean enabled;

    public static void log(String message) {
        if (enabled) {
            Log.d("esf", message);
        }
    }
}
