/*
 * Supplies grid cells from three parallel lists of labels, image resource ids and background
 * resource ids, picks one of two cell layouts by a fixed mode string, and reuses recycled cells
 * through a holder kept in each cell's tag.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torvalin.mehndidesign.R;

import java.util.ArrayList;

public final class GridImageAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<Integer> backgroundResIds;
    public final ArrayList<Integer> imageResIds;
    public final ArrayList<String> labels;
    /**
     * Compared to "category" without regard to case; any other value picks the category details
     * layout, but null would throw in getView.
     */
    public final String mode;

    public GridImageAdapter(FragmentActivity activity, ArrayList labels, ArrayList imageResIds, ArrayList backgroundResIds, String mode) {
        this.labels = labels;
        this.imageResIds = imageResIds;
        this.backgroundResIds = backgroundResIds;
        this.activity = activity;
        this.mode = mode;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // The row count comes from labels alone, so both resource-id lists must be at least as
        // long.
        return this.labels.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.labels.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Every row reports id 0, so only the position identifies an item.
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        LayoutInflater inflater = activity.getLayoutInflater();
        
        GridViewHolder holder;

        // Child views are looked up only for new cells; recycled cells reuse the holder, which
        // avoids findViewById on every bind.
        if (convertView == null) {
            holder = new GridViewHolder();
            if (mode.equalsIgnoreCase("category")) {
                gridView = inflater.inflate(R.layout.category_grid_item, null);
            } else {
                gridView = inflater.inflate(R.layout.categorydetails_grid_item, null);
            }

            holder.label = gridView.findViewById(R.id.screen_title4);
            holder.imageView = gridView.findViewById(R.id.IMAGE_VIEW13);

            gridView.setTag(holder);
        } else {
            gridView = convertView;
            // Because mode is final, a recycled cell from this adapter has the layout it built, so
            // its tag is a GridViewHolder.
            holder = (GridViewHolder) gridView.getTag();
        }

        holder.label.setText((CharSequence) labels.get(position));
        holder.imageView.setImageResource(imageResIds.get(position).intValue());
        holder.imageView.setBackgroundResource(backgroundResIds.get(position).intValue());
        return gridView;
    }

    public static final class GridViewHolder {
        public ImageView imageView;
        public TextView label;
    }
}
