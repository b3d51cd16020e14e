package app.melrolin;

import android.view.View;

import app.config.ControlUtils;

public final class ResetSearchListener implements View.OnClickListener {
    public final SearchBar screen;

    public ResetSearchListener(SearchBar searchBar) {
        this.screen = searchBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SearchBar searchBar = this.screen;
        searchBar.searchEditText.setText("");
        searchBar.searchEditText.updateClearVisibility();
        // Drops focusability so the field leaves editing mode and the hidden keyboard does not pop
        // back.
        searchBar.searchEditText.setFocusableInTouchMode(false);
        searchBar.searchEditText.setFocusable(false);
        ControlUtils.hideKeyboard(searchBar.getContext(), searchBar.searchEditText);
        searchBar.callback.onFocusLost();
        // The reset callback above always runs; the list reloads only with a core fragment and
        // online search set.
        if (searchBar.coreFragment == null || !searchBar.onlineSearch) {
            return;
        }
        searchBar.getListMainResponseData();
    }
}
