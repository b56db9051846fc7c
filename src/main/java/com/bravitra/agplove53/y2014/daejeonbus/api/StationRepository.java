package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.StationInfoVo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Station details by region. The metro stations' facility details are the data file
 * assets/station_info.json: one JSON object per station, keys as StationInfoVo's fields.
 */
public class StationRepository {

    public static String TAG = StationRepository.class.getSimpleName();

    /**
     * The facility details of a metro station, the object whose STATION_CD is its stationId; a
     * station the file does not hold gives an empty StationInfoVo (no STATION_CD).
     */
    public static StationInfoVo stationDetailInfoCommon(Context context, String region, String stationId, String stationIdSub, String stationQr) throws Exception {
        StringBuilder text = new StringBuilder();
        // The whole asset is read again on every call. Lines are joined with no separator, which
        // the JSON parser accepts because a JSON string cannot hold a raw line break.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("station_info.json"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        }
        JSONArray stations = new JSONArray(text.toString());
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            // Only stationId decides the match. optString gives "" for an object without
            // STATION_CD, and a null stationId never matches.
            if (station.optString("STATION_CD").equals(stationId)) {
                // The first matching object wins; later objects with the same code are never
                // reached.
                return new StationInfoVo(station);
            }
        }
        DebugLog.i(TAG, "no facility details for " + region + " " + stationId);
        return new StationInfoVo();
    }
}
