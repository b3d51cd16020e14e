package listeners;

import android.content.DialogInterface;

/**
 * Click listener given to the builder with SpinnerBase's custom rows. The rows' own item click
 * listener (SpinnerItemClickListener) replaces it on the list view, so a click here changes nothing.
 */
public final class ItemsClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
