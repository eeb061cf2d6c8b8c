/*
 * Adds spacing between the items of a grid in a RecyclerView by giving each item offsets based on
 * its column, so the gaps between columns come out equal even though each item's share differs.
 */
package hr.ralvelix.vijesti.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call resets outRect to zero, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be positive or the modulo throws. Without the edge option, span 3 and
        // spacing 30 give columns left/right of 0/20, 10/10 and 20/0, so each inner gap sums to 30
        // and the outer edges get none.
        int column = position % this.spanCount;
        if(this.includeEdge) {
            outRect.left = this.spacing - column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            if(position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
        } else {
            outRect.left = column * this.spacing / this.spanCount;
            outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
            if(position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }
}
