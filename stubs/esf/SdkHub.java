// Stand-in for the SDK core's hub: ready from the start, it keeps one plug-in listener per
// channel.
package esf;

import java.util.HashMap;
import java.util.Map;

public class SdkHub {

    private static final SdkHub instance = new SdkHub();

    private final Map<String, FbActivityListener> listeners = new HashMap<>();

    public static SdkHub getInstance() {
        return instance;
    }

    public void whenReady(SdkInitCallback callback) {
        callback.onReady();
    }

    public void register(String channel, FbActivityListener listener) {
        listeners.put(channel, listener);
    }

    public FbActivityListener get(String channel) {
        return listeners.get(channel);
    }
}
