/*
 * Computes the pixel inset once and applies it to all four sides of every item regardless of
 * position, so neighbouring cells sit two insets apart and the outer edges one.
 */
package tortalio.abdulkadir.geylani.sozleri;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing, given in dp, around each grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Rounded to whole pixels, so 2 dp at density 1.5 gives 3 px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
