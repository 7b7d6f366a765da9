// Stand-in for the SDK core's main-thread runner: posts to the main looper.
package esf;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void post(Runnable runnable, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
