package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * Gyeonggi's bus arrivals, region "002", which this app's data does not hold: each call fails
 * with the region's code "2002" (ErrorCodeMessages).
 */
public class GyeonggiStationApi {

    public static ArrayList<BaseVo> gyeonggiStationRealOnlyCommon(Context context, String paraStationId, String paraRouteId, String paraRouteIdSub, String paraStationOrder) throws ErrorException {
        // Throws before any network call, and none of the arguments are read. Callers get
        // ErrorException on every call, never a list.
        throw new ErrorException("2002");
    }

    public static ArrayList<BaseVo> gyeonggiStationRealCommon(Context context, String paraStationId, String paraStationIdSub) throws ErrorException {
        // Same as above: code "2002", with no request made.
        throw new ErrorException("2002");
    }
}
