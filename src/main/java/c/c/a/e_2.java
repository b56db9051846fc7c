package c.c.a;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped under sticky headers (custom.recyclerview.decoration.StickyHeaderDecoration):
 * rows with the same header id share one header; a negative id means no header.
 */
public interface e_2<VH extends RecyclerView.ViewHolder> {

    /**
     * Called for each row position; the returned id, not the position, decides which header the
     * row shares.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH viewholder, int position);
}
