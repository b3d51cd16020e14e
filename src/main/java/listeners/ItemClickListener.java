package listeners;

/**
 * Receives the adapter position of a tapped list or grid row.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
