/*
 * Draws the metro line chips of MetroStationReal and switches lines on a tap. Each bind compares
 * the chip's routeId with the station's stationType to choose filled or outlined colours. A tap
 * hands the line to the activity and rebinds all chips so the highlight moves.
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

import com.bravitra.agplove53.y2014.daejeonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.daejeonbus.R;

import java.util.ArrayList;

/**
 * The metro lines (Route rows of region "000") across the top of the metro station screen: the
 * station's own line is filled with its colour, the others are written in theirs; a tap shows the
 * same-named station of that line (MetroStationReal.setVoStart(vo, "A")).
 */
public class RouteMenuAdapter extends RecyclerView.Adapter<RouteMenuAdapter.ViewHolder> {

    private final MetroStationReal activity;
    private ArrayList<BaseVo> routes;

    public RouteMenuAdapter(Context context, ArrayList<BaseVo> routes) {
        // The context must be a MetroStationReal, or the cast fails. Both the highlight and the
        // tap go through this activity.
        this.activity = (MetroStationReal) context;
        this.routes = routes;
    }

    public void updateArrayList(ArrayList<BaseVo> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BaseVo vo = routes.get(position);
        // The line colour is the hex in distance without "#", so "0054A6" becomes "#0054A6"; a
        // missing distance gives black.
        int color = TextUtils.isEmpty(vo.getDistance()) ? Color.BLACK : Color.parseColor("#" + vo.getDistance());
        // A line is current when its id matches the station's stationType. That chip is filled
        // with white text; the others are white with coloured text.
        boolean current = vo.getRouteId().equals(activity.getVo().getStationType());
        holder.tvRouteNumber.setText(vo.getRouteNumber());
        holder.tvRouteNumber.setTextColor(current ? Color.WHITE : color);
        holder.tvRouteNumber.setBackgroundColor(current ? color : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setVoStart(vo, "A");
                // Rebinds every chip, since the highlight leaves one chip and lands on another.
                notifyDataSetChanged();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRouteNumber;

        ViewHolder(View view) {
            super(view);
            tvRouteNumber = view.findViewById(R.id.tvRouteNumber);
        }
    }
}
