/*
 * Binds a metro station's next trains to rows and groups them under direction headers for a
 * sticky-header decoration. updateArrayList swaps the list and notifies the view. onBindViewHolder
 * shows destination, departure time, minutes left and the last-train mark. getHeaderId turns each
 * row's upDown into the group id that onBindHeaderViewHolder labels and colours from that same
 * row.
 */
package com.bravitra.agplove53.y2014.daejeonbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * The next trains of a metro station (MetroStationReal's MetroTimeTask): destination, departure
 * time ("kkmm" in currentArrivalTime2), minutes left (currentArrivalTime1) and the last-train mark,
 * under a sticky header per direction (upDown "0" up, "1" down; upDownName).
 */
public class ArrivalTimeAdapter extends RecyclerView.Adapter<ArrivalTimeAdapter.ViewHolder> implements c.c.a.e_2<ArrivalTimeAdapter.HeaderViewHolder> {

    private final Context context;
    /**
     * Replaced whole by updateArrayList; every position-based call reads this list.
     */
    private ArrayList<BaseVo> items;

    /**
     * mode: the screen showing the rows; 1, the metro station screen, is the only one.
     */
    public ArrivalTimeAdapter(Context context, ArrayList<BaseVo> items, int mode) {
        this.context = context;
        this.items = items;
    }

    public void updateArrayList(ArrayList<BaseVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_arrival_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseVo vo = items.get(position);
        String time = vo.getCurrentArrivalTime2();
        holder.tvLastStation.setText(vo.getLastStation());
        // The last-train mark shows only when isLast1 is "Y"; any other value, null included,
        // hides it.
        holder.tvIsLast.setVisibility("Y".equals(vo.getIsLast1()) ? View.VISIBLE : View.GONE);
        // Reformats the "kkmm" departure time to "kk:mm", so "0530" becomes "05:30".
        holder.tvArrivalTime.setText(BusUtils.parserDataFormat(time, "kk:mm"));
        holder.tvMinute.setText(vo.getCurrentArrivalTime1() + context.getString(R.string.msg_minute));
    }

    @Override
    public long getHeaderId(int position) {
        String upDown = items.get(position).getUpDown();
        // A digits-only upDown becomes the header id, so "0" and "1" make two groups. The isEmpty
        // test is needed because isDigitsOnly("") is true. Anything else, such as "" or "U", goes
        // to group -1.
        return TextUtils.isDigitsOnly(upDown) && !upDown.isEmpty() ? Long.parseLong(upDown) : -1;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_arrival_time_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Header text and colour come from the row at position, which shares its upDown with the
        // rest of its group.
        BaseVo vo = items.get(position);
        holder.tvHeader.setText(vo.getUpDownName());
        // the line's colour (Route.distance), as on the station header
        holder.tvHeader.setTextColor(TextUtils.isEmpty(vo.getDistance()) ? Color.BLACK : Color.parseColor("#" + vo.getDistance()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLastStation, tvIsLast, tvArrivalTime, tvMinute;

        ViewHolder(View view) {
            super(view);
            tvLastStation = view.findViewById(R.id.tvLastStation);
            tvIsLast = view.findViewById(R.id.tvIsLast);
            tvArrivalTime = view.findViewById(R.id.tvArrivalTime);
            tvMinute = view.findViewById(R.id.tvMinute);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;

        HeaderViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tvHeader);
        }
    }
}
