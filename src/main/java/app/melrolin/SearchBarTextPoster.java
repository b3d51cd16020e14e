/*
 * Calls setData on the task's bar with the task's text when run.
 */
package app.melrolin;

public final class SearchBarTextPoster implements Runnable {

    @Override
    public final void run() {
        task.searchBar.setData(task.text);
    }

    public SearchBarTextPoster(SearchBarTextTask task) {
        this.task = task;
    }

    public final SearchBarTextTask task;

}
