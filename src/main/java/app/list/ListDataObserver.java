package app.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is used to observe the data updates in the adapter.
 */
public final class ListDataObserver extends RecyclerView.AdapterDataObserver {

    public final SectionListAdapter adapter;

    /**
     * Constructor with the {@link SectionListAdapter} parameter.
     *
     * @param adapter The {@link SectionListAdapter} reference that requires to be observed for data update.
     */
    public ListDataObserver(SectionListAdapter adapter) {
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
