package listeners;

/**
 * Events of a search or input field: its text changed, it was submitted, it lost or gained focus.
 */
public interface SearchListener {

    void refresh();

    void onSubmit();

    void onFocusLost();

    void onFocusGained();
}
