package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.vo.StationInfoVo;

/**
 * Station details by region.
 */
public class StationRepository {

    /**
     * The facility details of a metro station; none are held yet, so the result is empty (no
     * STATION_CD) and the screen says there is no data.
     */
    public static StationInfoVo stationDetailInfoCommon(Context context, String region, String stationId, String stationIdSub, String stationQr) throws Exception {
        return new StationInfoVo();
    }
}
