// Stands in for the android-wheel widget's scrolling listener (not served): told when the user
// starts turning the wheel and when it has come to rest on an item.
package wheel;

public interface WheelStateListener {
    void onScrollStarted();

    void onScrollEnded();
}
