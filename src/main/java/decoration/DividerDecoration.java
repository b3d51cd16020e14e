/*
 * Reserves and paints a gap below list rows. getItemOffsets makes room of the divider height
 * beneath rows, and onDraw fills that room, using the same position test so drawn lines match
 * reserved space.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given height and colour under every row but the last, inset from the left
 * and right edges of the list.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final int height;
    public final int insetLeft;
    public final int insetRight;
    public final Paint paint = new Paint();

    public DividerDecoration(int height, int insetLeft, int insetRight, int color) {
        this.height = height;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view being removed or not yet bound. The last row gets no gap: with
        // 5 items, only positions 0 to 3 get height pixels below them.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // left and right span the list's content width minus the insets, the same for every row.
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                // Adding the translation keeps the line under a row while it animates, not at its
                // resting bottom.
                int top = child.getBottom() + (int) child.getTranslationY();
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
