// Stands in for the android-wheel widget's change listener (not served): told whenever the wheel's
// current item changes.
package wheel;

public interface WheelScrollListener {
    void onWheelScrolled();
}
