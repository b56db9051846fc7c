package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * Seoul's bus arrivals, region "001", which this app's data does not hold: each call fails
 * with the region's code "2001" (ErrorCodeMessages).
 */
public class SeoulStationApi {

    /**
     * The parameters are never read: every call throws at once, before any request is made.
     */
    public static ArrayList<BaseVo> seoulStationRealOnlyCommon(Context context, String paraStationId, String paraRouteId, String paraRouteIdSub, String paraStationOrder) throws ErrorException {
        throw new ErrorException("2001");
    }

    /**
     * Same as above; the QR text is not read either.
     */
    public static ArrayList<BaseVo> seoulStationRealCommon(Context context, String paraStationQr) throws ErrorException {
        throw new ErrorException("2001");
    }
}
