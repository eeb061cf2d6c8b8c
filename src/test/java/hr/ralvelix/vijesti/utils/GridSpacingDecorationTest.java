/*
 * A Robolectric check of the offsets that GridSpacingDecoration gives each cell of a laid-out grid
 * with three columns and six 100×100 cells.
 */
package hr.ralvelix.vijesti.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    @Test
    public void innerGapsGetTheSpacingAndOuterEdgesAndTheFirstRowNone() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // Six items over three columns make two rows of three, with positions 0–2 in the first
        // row.
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // The grid must be measured and laid out first, or it has no attached children and
        // getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30);

        // The Rect format is (left, top - right, bottom), and each cell gets 2/3 of the spacing of
        // 30 across, which is 20. Column 0 gets 0 and 20, column 1 gets 10 and 10, and column 2
        // gets 20 and 0. Each inner gap then sums to 30 (20+10 and 10+20) while the outer edges
        // stay 0. The second row gets top 30, the first row gets none, and every bottom is 0.
        String[] expected = {"Rect(0, 0 - 20, 0)", "Rect(10, 0 - 10, 0)", "Rect(20, 0 - 0, 0)",
                "Rect(0, 30 - 20, 0)", "Rect(10, 30 - 10, 0)", "Rect(20, 30 - 0, 0)"};
        for (int i = 0; i < 6; i++) {
            Rect offsets = new Rect();
            decoration.getItemOffsets(offsets, grid.getChildAt(i), grid, new RecyclerView.State());
            assertEquals(expected[i], offsets.toString());
        }
    }
}
