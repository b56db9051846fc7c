package custom.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import c.c.a.e_2;

/**
 * Draws the adapter's header above the first row of each group (rows sharing a header id) and
 * keeps the top group's header pinned to the top of the list until the next one pushes it up. Rows
 * whose header id is negative get no header. Header views are built once per id and cached.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final e_2<RecyclerView.ViewHolder> adapter;
    /**
     * One holder per header id, bound with the first position that asked for it; stale after data
     * changes until invalidateHeaders.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public StickyHeaderDecoration(e_2<? extends RecyclerView.ViewHolder> adapter) {
        // Unchecked but sound: only holders this adapter created are handed back to it.
        this.adapter = (e_2<RecyclerView.ViewHolder>) adapter;
    }

    /**
     * Drops the cached header views, so they are built again from the adapter's current data.
     */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        // A negative id never starts a group. For ids 1,1,2, positions 0 and 2 start groups and
        // position 1 does not.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            // Headers are never attached to the list, so they are measured and laid out by hand
            // here.
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            // Width is fixed to the list's inner width, height wraps the content; getHeight is
            // valid only after the layout below.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // Pushes the first row of a group down by its header's height so the drawn header does
            // not cover it.
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible row draws its header even mid-group (the sticky one); other rows
            // only where a group starts.
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // pinned to the top, pushed up by the next group's header
                top = Math.max(0, top);
                for (int j = 1; j < count; j++) {
                    int next = parent.getChildAdapterPosition(parent.getChildAt(j));
                    if (next != RecyclerView.NO_POSITION && startsGroup(next)) {
                        // Example: next group's row top 50, its header 30, this header 40 gives
                        // min(top, -20), so the pinned header slides 20px above the edge.
                        top = Math.min(top, parent.getChildAt(j).getTop() - header(parent, next).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // Matches the header's measured width, which excludes the list's padding.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
