package app.listadapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps half of the given space on every side of each cell, so neighbouring cells are the whole
 * space apart.
 */
public final class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
