package com.bravitra.agplove53.y2014.daejeonbus;

/**
 * A route's timetable: only the parameter type of DaejeonBusApi.daejeonbusRouteTimeTableCommon,
 * which returns null as written.
 */
public class RouteTimeTable {
}
