/*
 * Holds a bar and a text; running it posts a SearchBarTextPoster to the bar's queue, so setData
 * runs later on the UI thread.
 */
package app.melrolin;

public final class SearchBarTextTask implements Runnable {
    @Override
    public final void run() {
        searchBar.post(new SearchBarTextPoster(this));
    }

    public SearchBarTextTask(SearchBar searchBar, String text) {
        this.searchBar = searchBar;
        this.text = text;
    }

    public final SearchBar searchBar;
    public final String text;

}
