package app.melrolin;

/**
 * The animations ControlHelper.animate plays, in the order of its cases; the layout attribute
 * setAnimationType is an index into these.
 */
public enum AnimationType {
    /** Slides in between two points. */
    HEIGHT,
    ZOOM_IN,
    FADE_IN,
    TADA,
    SHAKE,
    BOUNCE_IN,
    SPIN,
    FLASH,
    FLIP_Y,
    SWING,
    ROTATE,
    ROTATE_LEFT,
    ROTATE_RIGHT
}
