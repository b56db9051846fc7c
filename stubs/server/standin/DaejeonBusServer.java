/*
 * Stand-in for the two Daejeon bus servers that api.DaejeonBusApi calls: the open API
 * openapitraffic.daejeon.go.kr (arrivals, a route's stops, bus positions and registrations, in
 * XML) and the mobile site mbus.dj.go.kr (a route's up and down pages in HTML, the station search
 * in JSON). The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so no URL of the
 * app changes; it answers any serviceKey.
 *
 * Its stops and routes are the seed's (src/main/assets/seed.sql, region 009), its plates come from
 * RouteCategoryUtils.setRouteCategory()'s table. Buses leave each route's first stop every
 * interval minutes and reach the next stop every two minutes; every answer is computed from where
 * the buses are at the server's clock.
 *
 * By hand (JDK only): java stubs/server/standin/DaejeonBusServer.java 8080
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DaejeonBusServer {

    /** Seconds a bus takes from one stop to the next. */
    static final int STOP_SECONDS = 120;

    /** BUS_NODE_ID (Station.stationId), BUS_STOP_ID (Station.stationQr), name, latitude, longitude. */
    static final String[][] STOPS = {
            {"8001001", "31001", "대전역", "36.3321", "127.4349"},
            {"8001002", "31002", "중앙로역", "36.3284", "127.4226"},
            {"8001003", "31003", "서대전네거리", "36.3229", "127.4045"},
            {"8001004", "31004", "대전시청", "36.3503", "127.3850"},
            {"8001005", "31005", "정부청사", "36.3590", "127.3806"},
            {"8001006", "31006", "유성온천역", "36.3536", "127.3418"},
            {"8001007", "31007", "충남대학교", "36.3689", "127.3462"},
            {"8001008", "31008", "한밭수목원", "36.3671", "127.3884"},
            {"8001009", "31009", "둔산동", "36.3519", "127.3782"},
            {"8001010", "31010", "판암역", "36.3172", "127.4604"}};

    /** Stop order by STOPS row (1-based), the turn stop's index in it, then plate and category pairs. */
    static final Route[] ROUTES = {
            new Route("30300102", "102", "2", 12, "05:30", "23:00", new int[]{10, 1, 2, 4, 5, 6, 7, 8, 9, 3}, 5,
                    "대전75자9530", "1", "대전75자9536", "0", "대전75자9514", "2"),
            new Route("30300301", "301", "3", 15, "06:00", "22:30", new int[]{1, 3, 9, 5, 8, 4, 2}, 3,
                    "대전75자9532", "1", "대전75자9535", "0", "대전75자9516", "2"),
            new Route("30300901", "급행1", "1", 10, "05:30", "23:30", new int[]{10, 2, 4, 6, 7}, 2,
                    "대전75자9531", "1", "대전75자9537", "0", "대전75자9519", "2")};

    /** The clock the buses follow: null is the real time in Daejeon; a test sets it to move the buses. */
    public volatile LocalTime time;
    /** Hosts that answer 503 (a test adds "openapitraffic.daejeon.go.kr" to make the app fall back). */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
        start(port);
        System.out.println("DaejeonBusServer: HTTP proxy on port " + port);
    }

    /** Starts the server on port (0: a free one). */
    public static DaejeonBusServer start(int port) throws IOException {
        DaejeonBusServer server = new DaejeonBusServer();
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** Starts the server on a free port and points this JVM's http.proxyHost/http.proxyPort at it. */
    public static DaejeonBusServer startAsProxy() throws IOException {
        DaejeonBusServer server = start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    /** Stops answering: every call then fails to connect. */
    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (failing.contains(exchange.getRequestHeaders().getFirst("Host"))) {
            send(exchange, 503, "text/plain", "unavailable");
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        int now = (time != null ? time : LocalTime.now(ZoneId.of("Asia/Seoul"))).toSecondOfDay();
        Route route = null;
        for (Route r : ROUTES) {
            if (r.id.equals(params.get("busRouteId")) || r.id.equals(params.get("routeCd"))) {
                route = r;
            }
        }
        String path = exchange.getRequestURI().getPath();
        List<Map<String, String>> items = new ArrayList<>();
        switch (path) {
            case "/busRoute/routesearchUpView.do":
            case "/busRoute/routesearchDownView.do":
                send(exchange, 200, "text/html", page(route, path.contains("Up"), now));
                return;
            case "/stationinfo/ajaxStationsearch.do":
                // the stop id comes as the one parameter, whatever its name
                send(exchange, 200, "application/json", json(arrivals(stop(params.values().iterator().next()), now)));
                return;
            case "/api/rest/arrive/getArrInfoByStopID":
                items = arrivals(stop(params.get("busStopID")), now);
                break;
            case "/api/rest/arrive/getArrInfoByUid":
                items = arrivals(stop(params.get("arsId")), now);
                break;
            case "/api/rest/busRouteInfo/getStaionByRoute":
                for (int i = 0; route != null && i < route.stops.length; i++) {
                    String[] s = route.stops[i];
                    items.add(fields("BUSSTOP_NM", s[2], "BUSSTOP_SEQ", String.valueOf(i + 1), "BUS_NODE_ID", s[0],
                            "BUS_STOP_ID", s[1], "GPS_LATI", s[3], "GPS_LONG", s[4]));
                }
                break;
            case "/api/rest/busposinfo/getBusPosByRtid":
                for (int[] bus : buses(route, now)) {
                    String[] s = route.stops[bus[1]];
                    items.add(fields("BUS_NODE_ID", s[0], "BUS_STOP_ID", s[1], "DIR", bus[1] < route.turn ? "0" : "1",
                            "PLATE_NO", route.plate(bus[0])));
                }
                break;
            case "/api/rest/busreginfo/getBusRegInfoByRouteId":
                for (int i = 0; route != null && i < route.plates.length; i += 2) {
                    items.add(fields("BUS_TYPE", route.plates[i + 1], "CAR_REG_NO", route.plates[i]));
                }
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        send(exchange, 200, "text/xml", xml(items));
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] stop(String id) {
        for (String[] s : STOPS) {
            if (s[0].equals(id) || s[1].equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The route's buses under way at now: {number of the day's run, index of the stop reached}. */
    private static List<int[]> buses(Route route, int now) {
        List<int[]> buses = new ArrayList<>();
        for (int n = 0; route != null && route.departure(n) <= route.last; n++) {
            int elapsed = now - route.departure(n) * 60;
            if (elapsed >= 0 && elapsed / STOP_SECONDS < route.stops.length - 1) {
                buses.add(new int[]{n, elapsed / STOP_SECONDS});
            }
        }
        return buses;
    }

    /** At the stop, per route: each bus on its way to it, else the next run from the first stop. */
    private static List<Map<String, String>> arrivals(String[] stop, int now) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Route route : ROUTES) {
            int at = Arrays.asList(route.stops).indexOf(stop), before = rows.size(), next = 0;
            if (at < 0) {
                continue;
            }
            for (int[] bus : buses(route, now)) {
                if (bus[1] < at) {
                    rows.add(arrival(route, bus[0], at, now));
                }
            }
            while (route.departure(next) * 60 <= now) {
                next++;
            }
            if (rows.size() == before && route.departure(next) <= route.last) {
                rows.add(arrival(route, next, at, now));
            }
        }
        return rows;
    }

    /** The open API's arrival item for run n at stop index at: under way (MSG_TP 06) or not yet left (07, EXTIME_SEC = HHmm). */
    private static Map<String, String> arrival(Route route, int n, int at, int now) {
        int elapsed = now - route.departure(n) * 60, seconds = at * STOP_SECONDS - elapsed;
        boolean away = elapsed >= 0;
        return fields("CAR_REG_NO", away ? route.plate(n) : "", "DESTINATION", route.stops[route.stops.length - 1][2],
                "EXTIME_MIN", away ? String.valueOf((seconds + 59) / 60) : "",
                "EXTIME_SEC", away ? String.valueOf(seconds) : String.format("%02d%02d", route.departure(n) / 60, route.departure(n) % 60),
                "LAST_CAT", route.departure(n + 1) > route.last ? "1" : "0",
                "LAST_STOP_ID", away ? route.stops[elapsed / STOP_SECONDS][1] : "", "MSG_TP", away ? "06" : "07",
                "ROUTE_CD", route.id, "ROUTE_NO", route.number, "ROUTE_TP", route.type,
                "STATUS_POS", away ? String.valueOf(at - elapsed / STOP_SECONDS) : "");
    }

    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    /** The open API's answer, on one line: headerCd 0, or 4 with no items. */
    private static String xml(List<Map<String, String>> items) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResult><msgHeader><headerCd>")
                .append(items.isEmpty() ? "4</headerCd><headerMsg>결과가 없습니다." : "0</headerCd><headerMsg>정상적으로 처리되었습니다.")
                .append("</headerMsg><itemCnt>").append(items.size()).append("</itemCnt></msgHeader><msgBody>");
        for (Map<String, String> item : items) {
            xml.append("<itemList>");
            item.forEach((name, value) -> xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>'));
            xml.append("</itemList>");
        }
        return xml.append("</msgBody></ServiceResult>").toString();
    }

    /** The mobile station search's answer: a JSON array of the same arrivals. */
    private static String json(List<Map<String, String>> arrivals) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> a : arrivals) {
            String min = a.get("EXTIME_MIN"), sec = a.get("EXTIME_SEC");
            String info = "07".equals(a.get("MSG_TP")) ? sec.substring(0, 2) + ":" + sec.substring(2) + "출발예정"
                    : "1".equals(min) ? "진입중" : min + "분";
            rows.add(String.format("{\"ROUTE_CD\":\"%s\",\"ROUTE_NO\":\"%s\",\"DESTINATION\":\"%s\",\"ROUTE_TP\":\"%s\",\"LAST_CAT\":\"%s\","
                            + "\"ARR_INFO\":\"%s\",\"MSG_TP\":\"%s\",\"ORG_STATUS_POS\":\"%s\"}", a.get("ROUTE_CD"), a.get("ROUTE_NO"),
                    a.get("DESTINATION"), a.get("ROUTE_TP"), a.get("LAST_CAT"), info, a.get("MSG_TP"), a.get("STATUS_POS")));
        }
        return "[" + String.join(",", rows) + "]";
    }

    /**
     * The mobile route page: one div a stop inside the non-div contentsWrap, the buses on it as
     * spans and an ex1 icon for a low-floor bus, then a footer div. The up page runs from the first
     * stop to the turn stop; the down page repeats the turn stop first (the app skips it) and runs on
     * to the last stop.
     */
    private static String page(Route route, boolean up, int now) {
        StringBuilder html = new StringBuilder("<html><body><section class=\"contentsWrap\">");
        int from = route == null ? 0 : up ? 0 : route.turn, to = route == null ? 0 : up ? route.turn + 1 : route.stops.length;
        for (int i = from; i < to; i++) {
            String plates = "", icon = "";
            for (int[] bus : buses(route, now)) {
                if (bus[1] == i) {
                    plates += "<span>" + route.plate(bus[0]) + "</span>";
                    icon = "<img src=\"/images/bus_ex" + route.category(bus[0]) + ".png\">";
                }
            }
            html.append("<div class=\"st\"><table><tr><td><a href=\"#\" onclick=\"fn_stopInfo('").append(route.id).append("','")
                    .append(route.stops[i][0]).append("');\">").append(route.stops[i][2]).append("</a></td><td>").append(plates)
                    .append("</td><td>").append(icon).append("</td></tr></table></div>");
        }
        return html.append("<div class=\"foot\">실시간 운행정보</div></section></body></html>").toString();
    }

    /** A route: its stops in order, a run every interval minutes from first to last, plates by run. */
    static final class Route {
        final String id, number, type;
        final int interval, first, last, turn;
        final String[][] stops;
        final String[] plates;

        Route(String id, String number, String type, int interval, String first, String last, int[] order, int turn, String... plates) {
            this.id = id;
            this.number = number;
            this.type = type;
            this.interval = interval;
            this.first = LocalTime.parse(first).toSecondOfDay() / 60;
            this.last = LocalTime.parse(last).toSecondOfDay() / 60;
            this.turn = turn;
            this.plates = plates;
            stops = new String[order.length][];
            for (int i = 0; i < order.length; i++) {
                stops[i] = STOPS[order[i] - 1];
            }
        }

        /** When the day's run n leaves the first stop, in minutes of the day. */
        int departure(int n) {
            return first + n * interval;
        }

        String plate(int n) {
            return plates[n % (plates.length / 2) * 2];
        }

        String category(int n) {
            return plates[n % (plates.length / 2) * 2 + 1];
        }
    }
}
