/*
 * Shows one alarm notice from the extras of the intent that opened it and lets the user stop that
 * alarm. onCreate reads the stop from "VO" with its route and builds the route, stop and arrival
 * lines from string extras. It also wires the stop button to AlarmService.stop with the extra's
 * service id before closing.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

/**
 * The arrival alarm's notice opened (AlarmNotifier's extras): the route, the stop, the minutes and
 * the message, and a button that stops the alarm (I_ALARM_SERVICE_CLASS_ID).
 */
public class StationRealDialog extends AppCompatActivity {

    public static String TAG = StationRealDialog.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_real_dialog);

        Bundle extras = getIntent().getExtras();
        BaseVo stationVo = extras.getParcelable("VO");
        // A stop without a route gets a new empty BaseVo, so the route line can read its number
        // without a null check.
        BaseVo routeVo = BusUtils.objectisEmpty(stationVo.getVoRoute()) ? new BaseVo() : stationVo.getVoRoute();
        // A missing extra gives 0. The value is final so the click listener can use it.
        final int serviceClassId = extras.getInt("I_ALARM_SERVICE_CLASS_ID", 0);

        ((TextView) findViewById(R.id.tvRouteNumber)).setText(routeVo.getRouteNumber() + " " + extras.getString("sVehicleNumber", ""));
        ((TextView) findViewById(R.id.tvStationName)).setText(stationVo.getStationName() + "-" + stationVo.getStationQr());
        // The arrival line is the minute-add text and arrival time, then the position followed by
        // the msg_place_before string only when a position was sent, then the current stop. For
        // example, arrival "5", position "3" and stop S give "5 3" plus that string, then " S".
        String position = extras.getString("sCurrentPosition", "");
        ((TextView) findViewById(R.id.tvArrivalTime)).setText(extras.getString("sMinuteAddTime", "") + extras.getString("sCurrentArrivalTime", "")
                + (position.isEmpty() ? "" : " " + position + getString(R.string.msg_place_before)) + " " + extras.getString("sCurrentStationName", ""));
        // S_ARRIVAL_YN "Y": the notice of an ended alarm
        ((TextView) findViewById(R.id.tvMessage)).setText("Y".equals(extras.getString("S_ARRIVAL_YN"))
                ? getString(R.string.msg_station_route_endIng) : extras.getString("sMessage", ""));

        findViewById(R.id.btnAlarmStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmService.stop(StationRealDialog.this, serviceClassId);
                finish();
            }
        });
    }
}
