// Stand-in for the SDK core's application provider: the running Application, from the
// framework's ActivityThread.
package esf;

import android.app.Application;

public class AppProvider {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
