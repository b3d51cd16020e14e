/*
 * Relays search-field events back to the owning bar. Every event resolves the bar's current
 * control, and submit also hides the keyboard first.
 */
package app.melrolin;

import app.config.ControlUtils;
import listeners.SearchListener;

public final class SearchBarListener implements SearchListener {

    public final SearchBar searchBar;

    public SearchBarListener(SearchBar searchBar) {
        super();
        this.searchBar = searchBar;
    }

    @Override
    public final void onFocusGained() {
        try {
            SearchBar currentBar = searchBar;
            currentBar.getCurrentControl();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public final void onSubmit() {
        final SearchBar local = searchBar;
        try {
            ControlUtils.hideKeyboard(local.getContext(), local.getSearchEditText());
            local.getCurrentControl();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public final void onFocusLost() {
        final SearchBar local = searchBar;
        // Unlike onSubmit, this has no try here, but getCurrentControl catches its own exceptions.
        local.getCurrentControl();
    }

    @Override
    public final void refresh() {
        final SearchBar local = searchBar;
        local.getCurrentControl();
    }

    public final void reload() {
        try {
            SearchBar sclient = searchBar;
            sclient.getCurrentControl();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

}
