// Stands in for the android-wheel widget's update listener type (not served); the picker keeps one
// to find its owner and calls no method on it.
package wheel;

public interface WheelUpdateListener {
}
