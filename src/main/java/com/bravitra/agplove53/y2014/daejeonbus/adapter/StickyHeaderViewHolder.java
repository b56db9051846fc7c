/*
 * Concrete group-header holder: builds the inner HeaderViewHolder through
 * routeAdapter.super(view), which supplies its enclosing adapter.
 */
package com.bravitra.agplove53.y2014.daejeonbus.adapter;

import android.view.View;

class StickyHeaderViewHolder extends StationRouteAdapter.HeaderViewHolder {
    final StationRouteAdapter adapter;

    StickyHeaderViewHolder(StationRouteAdapter routeAdapter,View view) {
        routeAdapter.super(view);
        this.adapter =  routeAdapter;
    }
}
