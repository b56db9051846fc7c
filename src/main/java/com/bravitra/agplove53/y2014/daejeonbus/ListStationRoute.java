package com.bravitra.agplove53.y2014.daejeonbus;

import android.content.Intent;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

/**
 * A stop's routes to pick one from (StationRouteAdapter modes 2 and 3).
 */
public class ListStationRoute extends AppCompatActivity {

    /** Mode 2: the picked route goes back to the caller as "VO". */
    public void returnResult(BaseVo vo) {
        setResult(RESULT_OK, new Intent().putExtra("VO", (Parcelable) vo));
        finish();
    }

    /** Mode 3: the station widget's configuration. */
    public void setResultRemoteView(BaseVo vo, boolean isSave) {
        finish();
    }
}
