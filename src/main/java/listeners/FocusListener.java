package listeners;

/**
 * A focusable input control. With focus true it takes focus and opens the keyboard; with focus
 * false, (x, y) is a raw screen touch and the control gives up focus when the touch lies outside it.
 */
public interface FocusListener {

    void setFocusState(int x, int y, boolean focus);
}
