package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * Incheon's bus arrivals, region "003", which this app's data does not hold: each call fails
 * with the region's code "2003" (ErrorCodeMessages).
 */
public class IncheonStationApi {

    public static ArrayList<BaseVo> incheonStationRealOnlyCommon(Context context, String paraStationId, String paraRouteId, String paraRouteIdSub, String paraRouteNumber) throws ErrorException {
        // Throws before any network call, and none of the arguments are read. Callers get
        // ErrorException on every call, never a list.
        throw new ErrorException("2003");
    }

    public static ArrayList<BaseVo> incheonStationRealCommon(Context context, String paraStationId, String paraStationIdSub) throws ErrorException {
        // Same as above: code "2003", with no request made.
        throw new ErrorException("2003");
    }
}
