package app.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is used to observe the data updates in the adapter.
 */
public final class ListDataObserver extends RecyclerView.AdapterDataObserver {

    public final RecyclerView.Adapter<?> adapter;

    /**
     * Constructor with the adapter parameter (the list controls' adapters all use this observer).
     *
     * @param adapter The adapter reference that requires to be observed for data update.
     */
    public ListDataObserver(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Only forwards to the base class; range and move notifications are not overridden, so they
     * keep the default behaviour.
     */
    @Override
    public final void onChanged() {
        super.onChanged();
    }

}
