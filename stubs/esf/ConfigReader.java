// Stand-in for the SDK core's configuration: a key's value is the app's manifest <meta-data>.
package esf;

import android.app.Application;
import android.content.pm.PackageManager;

public class ConfigReader {

    public static String get(String key) {
        Application app = AppProvider.getApplication();
        try {
            return app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
