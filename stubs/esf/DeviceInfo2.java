// Stand-in for the SDK core's device id: a UUID made once and kept in the app's preferences.
package esf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo2 {

    private static final DeviceInfo2 instance = new DeviceInfo2();

    public static DeviceInfo2 getInstance() {
        return instance;
    }

    public synchronized String getDeviceId() {
        SharedPreferences prefs = AppProvider.getApplication().getSharedPreferences("esf", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
