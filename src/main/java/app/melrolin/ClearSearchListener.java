/*
 * Empties the search bar's text field when clicked, then calls updateClearVisibility on that
 * field.
 */
package app.melrolin;

import android.view.View;

public final class ClearSearchListener implements View.OnClickListener {
    public final SearchBar screen;

    public ClearSearchListener(SearchBar searchBar) {
        this.screen = searchBar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SearchBar searchBar = this.screen;
        searchBar.searchEditText.setText("");
        // This runs after setText, so the field is already empty when it is checked.
        searchBar.searchEditText.updateClearVisibility();
    }
}
