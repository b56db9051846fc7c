/*
 * Shows a metro line's stations. onCreate takes the line from "VO", or keeps an empty BaseVo when
 * the extra is absent, then sets the title and theme colours. It gives RouteAdapter the line with
 * an empty list, and StationListTask then loads the line's stations from the local database by
 * route id and swaps them into the adapter. getSelectColor is the public read of which station to
 * highlight.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.adapter.RouteAdapter;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import helper.async.task.BaseAsyncTask;

/**
 * The stations of a metro line (extra "VO", a region "000" Route row) in order; RouteAdapter shows
 * the next trains of the station tapped.
 */
public class MetroRouteReal extends AppCompatActivity {
    public static String TAG = MetroRouteReal.class.getSimpleName();

    /**
     * It defaults to an empty BaseVo, so the screen still builds when no extra is passed.
     */
    BaseVo routeVo = new BaseVo();
    private RouteAdapter routeAdapter;

    /**
     * The station whose row is highlighted: the one the line was opened from, "" for none.
     */
    public String getSelectColor() {
        return routeVo.getStationId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it is in place when setContentView inflates
        // the views.
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_route_real);
        if (getIntent().hasExtra("VO")) {
            routeVo = getIntent().getParcelableExtra("VO");
        }

        TextView titleText = findViewById(R.id.actvTitle);
        titleText.setText(routeVo.getRouteNumber());
        // Any theme other than "white" gets the theme's primary colour behind the title and white
        // title text. "white" is also the default when the setting is unset.
        if (!"white".equals(new AppPreferences(this).getString("S_APP_THEME", "white"))) {
            findViewById(R.id.RLTitle).setBackgroundColor(BusUtils.getThemeColor(this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        findViewById(R.id.btnBefore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The reverse slide is used when leaving, to match the opening animation.
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        routeAdapter = new RouteAdapter(this, new ArrayList<BaseVo>(), routeVo);
        recyclerView.setAdapter(routeAdapter);
        // The route id is the only parameter; the list stays empty until the task returns.
        new StationListTask().executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), routeVo.getRouteId());
    }

    private class StationListTask extends BaseAsyncTask<String, Void, ArrayList<BaseVo>> {

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            // Region "000" limits the query to metro stations on this line's id.
            return InfoDatabase.getInstance(MetroRouteReal.this).getStationMetroList("000", params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            // The whole list is replaced with the stations in the order the query returns.
            routeAdapter.updateArrayList(result);
        }
    }
}
