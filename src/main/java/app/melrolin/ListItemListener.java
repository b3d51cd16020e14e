package app.melrolin;

/**
 * Listener type of a control placed in a list row; controls only keep it.
 */
public interface ListItemListener {
}
