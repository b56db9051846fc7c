/*
 * The timetable screen. onCreate reads the station from "VO", titles and themes the screen, and
 * starts TimeTableTask with the station id and DateUtil.getIsHoliDay as the week-type key. The
 * task reads the hour rows from the local database and turns each into a map with "up", "hour" and
 * "down" keys, which SimpleAdapter binds to three text views. The task is cancelled in onDestroy,
 * and both the on-screen back button and system back leave with the same slide animation.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DateUtil;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import helper.async.task.BaseAsyncTask;

/**
 * The metro timetable of a station (extra "VO", from MetroStationReal's timetable and move
 * buttons) for today's week type, hour by hour: up trains, the hour, down trains.
 */
public class MetroTimeTable extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = MetroTimeTable.class.getSimpleName();

    /**
     * It defaults to an empty BaseVo, so a missing extra still gives a screen, with a title but an
     * empty query.
     */
    BaseVo stationVo = new BaseVo();
    ListView timeList;
    TextView messageText;
    TimeTableTask timeTableTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the inflated views pick it
        // up.
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_time_table);
        if (getIntent().hasExtra("VO")) {
            stationVo = getIntent().getParcelableExtra("VO");
        }

        findViewById(R.id.btnBefore).setOnClickListener(this);
        TextView titleText = findViewById(R.id.actvTitle);
        titleText.setText(getString(R.string.title_metro_time_table, stationVo.getStationName()));
        // Any theme other than the default "white" gets a coloured title bar with white title
        // text.
        if (!"white".equals(new AppPreferences(this).getString("S_APP_THEME", "white"))) {
            findViewById(R.id.RLTitle).setBackgroundColor(BusUtils.getThemeColor(this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        timeList = findViewById(R.id.lvTimeList);
        messageText = findViewById(R.id.tvMessage);
        timeTableTask = new TimeTableTask();
        // The second parameter chooses which timetable applies today; the task passes it straight
        // through to the query.
        timeTableTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), stationVo.getStationId(), DateUtil.getIsHoliDay());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBefore) {
            // The on-screen button goes through onBackPressed, so the custom transition applies
            // both ways.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    protected void onDestroy() {
        // The task is set in onCreate before any destroy can happen, so the field is never null
        // here.
        timeTableTask.cancel(true);
        super.onDestroy();
    }

    /** Loads the hourly rows (stationId, week type) and shows them, or the no-data message. */
    private class TimeTableTask extends BaseAsyncTask<String, String, ArrayList<BaseVo>> {

        @Override
        protected ArrayList<BaseVo> doInBackground(String... param) {
            return InfoDatabase.getInstance(MetroTimeTable.this).selectMetroTimePk(param[0], param[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (BaseVo vo : result) {
                Map<String, String> row = new HashMap<>();
                // Each row puts the first arrival column on the up side and the second on the down
                // side, with the hour in between.
                row.put("up", vo.getCurrentArrivalTime1());
                // The hour value is passed through the msg_hour format string before it is shown.
                row.put("hour", getString(R.string.msg_hour, vo.getRouteInfo()));
                row.put("down", vo.getCurrentArrivalTime2());
                rows.add(row);
            }
            // The from and to arrays pair by index: "up" goes to tvUp, "hour" to tvHour and "down"
            // to tvDown.
            timeList.setAdapter(new SimpleAdapter(MetroTimeTable.this, rows, R.layout.adapter_metro_time_table,
                    new String[]{"up", "hour", "down"}, new int[]{R.id.tvUp, R.id.tvHour, R.id.tvDown}));
            // The no-data message shows only when the query returned no rows.
            messageText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
