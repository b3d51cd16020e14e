/*
 * Gives the search field focus through setFocusState and shows the keyboard when the bar is
 * tapped; a tap while the field already has focus does nothing.
 */
package app.melrolin;

import android.view.View;

import app.config.ControlUtils;

public final class SearchBarClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        final SearchBar searchBar = this.searchBar;
        if (!(searchBar.searchEditText.hasFocus())) {
            searchBar.searchEditText.setFocusState(0, 0, true);
            ControlUtils.showKeyboard(searchBar.getCoreActivity(), v);
        }
    }

    public SearchBarClickListener(SearchBar searchBar) {
        super();
        this.searchBar = searchBar;
    }

    public final SearchBar searchBar;

}
