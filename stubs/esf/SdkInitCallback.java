// Stand-in for the SDK core's ready callback.
package esf;

public interface SdkInitCallback {
    void onReady();

    void onError();
}
