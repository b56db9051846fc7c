/*
 * Calls DaejeonBusApi's fetch methods directly, with no activity involved. Each returned BaseVo
 * list is flattened into one line through arrivals or stops, so one assertion checks a whole
 * answer. setUp reloads the app's data and starts the proxy server at 08:00. Tests then move
 * server.time, mark a host failing, or stop the server to reach the later positions, the fallback
 * and the error path.
 */
package com.bravitra.agplove53.y2014.daejeonbus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bravitra.agplove53.y2014.daejeonbus.TestUtil;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.Callable;

import standin.DaejeonBusServer;

/**
 * DaejeonBusApi against the stand-in server, with the seed's stops and routes. At 08:00 the 102
 * bus that left 판암역 at 07:54 has reached 대전시청 (stop 4 of 10), the 301 bus leaves 대전역 and
 * the 급행1 bus leaves 판암역; a bus takes two minutes a stop.
 */
@RunWith(RobolectricTestRunner.class)
public class DaejeonBusApiTest {

    /**
     * Only this host is added to server.failing, so the other host the server answers for keeps
     * working.
     */
    private static final String OPEN_API = "openapitraffic.daejeon.go.kr";

    private DaejeonBusServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestUtil.startApp();
        context = RuntimeEnvironment.getApplication();
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        TestUtil.stopServer(server);
    }

    /** An arrival: route, minutes or departure time, stops away, plate/category, the bus's stop. */
    private static String arrivals(List<BaseVo> rows) {
        String text = "";
        for (BaseVo vo : rows) {
            // Arrival time and schedule time are joined with no separator, because one of them is
            // empty in each case. For example, "2" for an OK row, and "08:06" with an empty
            // position and plate for the START row at 08:02.
            text += vo.getRouteNumber() + " " + vo.getCurrentStatus1() + " " + vo.getCurrentArrivalTime1() + vo.getScheduleTime1() + " "
                    + vo.getCurrentPosition1() + " " + vo.getVehicleNumber1() + "/" + vo.getRouteCategory1() + " " + vo.getCurrentStationName1() + "|";
        }
        return text;
    }

    /** A route's stops: name, up/down, * at the turn stop, the bus on it with its category. */
    private static String stops(List<BaseVo> rows) {
        String text = "";
        for (BaseVo vo : rows) {
            // "*" marks any stop with a non-empty turn station id. A bus is shown only when
            // getDrivingYn is exactly the string "true".
            text += vo.getStationName() + " " + vo.getUpDown() + (vo.getTurnStationId().isEmpty() ? "" : "*")
                    + ("true".equals(vo.getDrivingYn()) ? " " + vo.getVehicleNumber1() + "/" + vo.getRouteCategory1() : "") + "|";
        }
        return text;
    }

    @Test
    public void stationArrivalsFollowTheBuses() throws Exception {
        // Plates and categories differ by route: category 1 for the 102 bus, 2 for the 301 bus.
        assertEquals("102 OK 2 1 대전75자9530/1 대전시청|301 OK 6 3 대전75자9516/2 대전역|",
                arrivals(DaejeonBusApi.daejeonbusStationRealCommon(context, "8001005", "", "31005")));

        // two minutes on, the 102 bus has passed: the next one leaves 판암역 at 08:06
        server.time = LocalTime.of(8, 2);
        // The 301 bus moved on too: 6 − 2 = 4 minutes, and from 3 stops to 2.
        assertEquals("102 START 08:06  / |301 OK 4 2 대전75자9516/2 서대전네거리|",
                arrivals(DaejeonBusApi.daejeonbusStationRealCommon(context, "8001005", "", "31005")));
    }

    @Test
    public void oneRouteAtAStopShowsItsBus() throws Exception {
        assertEquals("301 OK 6 3 대전75자9516/2 대전역|",
                arrivals(DaejeonBusApi.daejeonbusStationRealOnlyCommon(context, "8001005", "31005", "30300301", "", "")));
    }

    @Test
    public void routeStopsWithTheirBuses() throws Exception {
        List<BaseVo> rows = DaejeonBusApi.daejeonbusRouteRealCommon(context, "30300102", "", "2");
        assertEquals("판암역 up|대전역 up|중앙로역 up|대전시청 up 대전75자9530/1|정부청사 up|유성온천역 down*|충남대학교 down|한밭수목원 down|둔산동 down|서대전네거리 down|",
                stops(rows));
        // getStationQr carries the stop's short code, here 31004 for 대전시청, the fourth stop.
        assertEquals("31004", rows.get(3).getStationQr());
    }

    @Test
    public void alightDistancesAddUpFromTheChosenStop() throws Exception {
        // 301 from 정부청사: metres summed stop by stop, backwards and forwards (대전역 = 2914 + 3991 + 816)
        String text = "";
        for (BaseVo vo : DaejeonBusApi.daejeonbusRouteAlightDistanceCommon(context, "30300301", "", "3", "8001005", "31005", "정부청사")) {
            // The "0" prefix lets an empty distance parse as 0 instead of throwing, and the cast
            // drops any fraction. Sums run outward from 정부청사. Forward, 한밭수목원 1139, then 대전시청 1139
            // + 1889 = 3028, then 중앙로역 3028 + 4159 = 7187. The chosen stop has no sum.
            text += vo.getStationName() + " " + (int) Double.parseDouble("0" + vo.getSectDistance()) + " " + vo.getSectDistanceAdd() + "|";
        }
        assertEquals("대전역 0 7722|서대전네거리 2914 4808|둔산동 3991 816|정부청사 816 |한밭수목원 1139 1139|대전시청 1889 3028|중앙로역 4159 7187|", text);
    }

    @Test
    public void mapStopsWithCoordinatesAndBuses() throws Exception {
        List<BaseVo> rows = DaejeonBusApi.daejeonbusGoogleMapViewCommon(context, "30300901", "", "1");
        String text = "";
        for (BaseVo vo : rows) {
            text += vo.getStationName() + " " + vo.getLatX() + "," + vo.getLongY() + "|";
        }
        assertEquals("판암역 36.3172,127.4604|중앙로역 36.3284,127.4226|대전시청 36.3503,127.385|유성온천역 36.3536,127.3418|충남대학교 36.3689,127.3462|", text);
        // A five-stop route: its bus sits at the first stop, and the turn is at 대전시청.
        assertEquals("판암역 up 대전75자9531/1|중앙로역 up|대전시청 up*|유성온천역 down|충남대학교 down|", stops(rows));
    }

    @Test
    public void withoutTheOpenApiTheMobileSiteAnswers() throws Exception {
        // Arrivals from the mobile site keep the minutes and stops but come with no plate,
        // category or bus stop name. In the route list, 유성온천역 is given as up, where the open API
        // gives down.
        server.failing.add(OPEN_API);
        assertEquals("102 OK 2 1 / |301 OK 6 3 / |",
                arrivals(DaejeonBusApi.daejeonbusStationRealCommon(context, "8001005", "", "31005")));
        assertEquals("301 OK 6 3 / |",
                arrivals(DaejeonBusApi.daejeonbusStationRealOnlyCommon(context, "8001005", "31005", "30300301", "", "")));
        assertEquals("판암역 up|대전역 up|중앙로역 up|대전시청 up 대전75자9530/1|정부청사 up|유성온천역 up*|충남대학교 down|한밭수목원 down|둔산동 down|서대전네거리 down|",
                stops(DaejeonBusApi.daejeonbusRouteRealCommon(context, "30300102", "", "2")));
    }

    @Test
    public void withBothHostsDownEveryCallGivesError2004() {
        // With the server down, both hosts go unreachable, so there is no fallback left.
        server.stop();
        List<Callable<?>> calls = List.of(
                () -> DaejeonBusApi.daejeonbusStationRealCommon(context, "8001005", "", "31005"),
                () -> DaejeonBusApi.daejeonbusStationRealOnlyCommon(context, "8001005", "31005", "30300301", "", ""),
                () -> DaejeonBusApi.daejeonbusRouteRealCommon(context, "30300102", "", "2"),
                () -> DaejeonBusApi.daejeonbusRouteAlightDistanceCommon(context, "30300301", "", "3", "8001005", "31005", "정부청사"),
                () -> DaejeonBusApi.daejeonbusGoogleMapViewCommon(context, "30300901", "", "1"));
        for (Callable<?> call : calls) {
            try {
                call.call();
                // fail() throws an AssertionError, which is an Error, not an Exception. So the
                // catch below never swallows it, and a call that returns normally fails the test.
                fail();
            } catch (Exception e) {
                // getClass must match exactly, so a subclass of ErrorException would not pass.
                assertEquals(ErrorException.class, e.getClass());
                assertEquals("2004", e.getMessage());
            }
        }
    }
}
