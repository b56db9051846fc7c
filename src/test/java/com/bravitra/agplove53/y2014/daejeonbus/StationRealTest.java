/*
 * Drives the stop and route screens the way a user reaches them. Each test searches in
 * MainActivity, taps a result, and builds the next activity from the intent that the tap queued.
 * It then idles until background fetches fill the list. Screens are read back as plain text
 * through lines, rows, TestUtil.text and markers, and compared whole, so any change in layout text
 * shows up in the assertion. setUp reloads the app's data and starts the proxy server at 08:00 for
 * each test. That lets a test move server.time, fill server.failing or stop the server without
 * affecting the next one.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalTime;
import java.util.List;

import standin.DaejeonBusServer;

/**
 * The bus stop screen and the two it opens, against the stand-in server. At 08:00 at 정부청사 the
 * 102 bus is at 대전시청, one stop away, and the 301 bus has just left 대전역, three stops away.
 */
@RunWith(RobolectricTestRunner.class)
public class StationRealTest {

    /**
     * Tests change its clock or its failing host set mid-test and then press a refresh button to
     * see the effect.
     */
    private DaejeonBusServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the database singletons and reruns InitActivity, so each test starts from freshly
        // loaded data.
        TestUtil.startApp();
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        TestUtil.stopServer(server);
    }

    /**
     * Each item's toString followed by a newline. An empty adapter gives "", which the waits below
     * rely on to keep polling.
     */
    private static String lines(ListView list) {
        String lines = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines += list.getAdapter().getItem(i) + "\n";
        }
        return lines;
    }

    /** Searches MainActivity for the query, taps the row that starts with label and starts the activity it opens. */
    private static <T extends Activity> T openFromSearch(String query, String label, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etSearch)).setText(query);
        ListView search = main.findViewById(R.id.lvList);
        // Ends once some row contains the label, a space and the query, for example "[정류장] 정부청사".
        // The scan below then picks the first row that starts with the label, which can be a
        // different row if several share that label.
        TestUtil.idleUntil(() -> lines(search).contains(label + " " + query));
        int row = 0;
        while (!search.getAdapter().getItem(row).toString().startsWith(label)) {
            row++;
        }
        // A null view is accepted here: the call just fires the list's item listener for that
        // position.
        search.performItemClick(null, row, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails if the tapped row opened any other screen than the one asked for.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The stop screen once loaded: each route row after its route type's header. */
    @SuppressWarnings("unchecked")
    private static String rows(StationReal activity) {
        RecyclerView list = activity.findViewById(R.id.rvBodyList);
        // Either outcome ends the wait: loaded rows, or the error message after a failed fetch.
        // That is how the servers-down test gets an empty result instead of a timeout.
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() > 0 || activity.findViewById(R.id.tvMessage).isShown());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The same adapter object is cast so the header calls below can be made on it.
        c.c.a.e_2<RecyclerView.ViewHolder> headers = (c.c.a.e_2<RecyclerView.ViewHolder>) adapter;
        String rows = "";
        // Skips position 0 and the last position. With the two routes at 정부청사 the count is 4, so i
        // runs over 1 and 2. With nothing loaded the count is 0 and rows returns "".
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            // A fresh header holder is created and bound for each position, so each line carries
            // its own group's header text, for example "2 간선 " for the 102 row.
            RecyclerView.ViewHolder header = headers.onCreateHeaderViewHolder(list);
            headers.onBindHeaderViewHolder(header, i);
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows += headers.getHeaderId(i) + " " + TestUtil.text(header.itemView) + "| " + TestUtil.text(row.itemView).trim() + "\n";
        }
        return rows;
    }

    private static View routeRow(StationReal activity, int position) {
        // Only positions that are laid out have a holder, so callers run rows first to be sure the
        // list is filled.
        return ((RecyclerView) activity.findViewById(R.id.rvBodyList)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aStopShowsItsRoutesGroupedByType() {
        StationReal activity = openFromSearch("정부청사", "[정류장]", StationReal.class);
        assertEquals("2 간선 | 102 서대전네거리 방면 판암역 ~ 서대전네거리 [ 12분 ] 2분 [ 저상 ]  [ 대전75자9530 ]  [ 대전시청  | 1정류장 전 ]\n"
                + "3 지선 | 301 중앙로역 방면 대전역 ~ 중앙로역 [ 15분 ] 6분 [ 대전75자9516 ]  [ 대전역  | 3정류장 전 ]\n", rows(activity));
    }

    /** Taps the 301 row at 정부청사 and waits for the screen it opens to load. */
    private static StationRealOnlyMain open301() {
        StationReal stop = openFromSearch("정부청사", "[정류장]", StationReal.class);
        // Called only to wait until the list has loaded; its text is not checked here.
        rows(stop);
        // Position 2 is the 301 row, matching the order that rows reports.
        routeRow(stop, 2).performClick();
        StationRealOnlyMain activity = Robolectric.buildActivity(StationRealOnlyMain.class, shadowOf(stop).getNextStartedActivity()).setup().get();
        TestUtil.idleUntil(() -> ((ListView) activity.findViewById(R.id.lvList)).getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void aTapFollowsThatRouteAtThatStop() {
        StationRealOnlyMain activity = open301();
        ListView list = activity.findViewById(R.id.lvList);
        assertEquals("301 지선 · 중앙로역 방면 [정류장] 정부청사 (31005) ", TestUtil.text(activity.findViewById(R.id.tvRouteNumber))
                + TestUtil.text(activity.findViewById(R.id.tvRouteInfo)) + TestUtil.text(activity.findViewById(R.id.tvStationName)));
        assertEquals("6분 · 3정류장 전 · 대전역 · 대전75자9516\n", lines(list));

        // Four minutes later the 301 bus has gone from 6 minutes and 3 stops away to 2 minutes and
        // 1 stop away, matching two minutes a stop.
        server.time = LocalTime.of(8, 4);
        activity.findViewById(R.id.btnRefresh).performClick();
        // Keyed on the new first line, so the assertion below cannot read the list from before the
        // refresh.
        TestUtil.idleUntil(() -> lines(list).startsWith("2분"));
        assertEquals("2분 · 1정류장 전 · 둔산동 · 대전75자9516\n", lines(list));
    }

    @Test
    public void theAlarmButtonStartsTheAlarmForThatRouteAtThatStop() {
        open301().findViewById(R.id.btnAlarm).performClick();
        // Reads the intent the button passed to startService. The assertion checks its call type
        // "ONE", schedule flag "N", class id 1, stop 8001005 and route 30300301.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        BaseVo vo = started.getParcelableExtra("VO");
        assertEquals("ONE N 1 8001005 30300301", started.getStringExtra("S_ALARM_CALL_TYPE") + " " + started.getStringExtra("S_SCHEDULE_YN") + " "
                + started.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0) + " " + vo.getStationId() + " " + vo.getVoRoute().getRouteId());
    }

    @Test
    public void aLongPressShowsTheRouteWithItsBusesAlongItsStops() {
        StationReal stop = openFromSearch("정부청사", "[정류장]", StationReal.class);
        rows(stop);
        // Position 1 is the 102 row; a long press opens the route screen instead of the
        // single-route screen.
        routeRow(stop, 1).performLongClick();
        RouteRealMain activity = Robolectric.buildActivity(RouteRealMain.class, shadowOf(stop).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.lvList);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("간선 · 판암역 ~ 서대전네거리", ((TextView) activity.findViewById(R.id.tvRouteInfo)).getText().toString());
        // each other stop with its metres from 정부청사
        assertEquals("[상행] 판암역 (31010) · 9204m\n[상행] 대전역 (31001) · 6380m\n[상행] 중앙로역 (31002) · 5202m\n[상행] 대전시청 (31004) · 1043m\n"
                + "    ▶ 대전75자9530 [ 저상 ]\n[상행] 정부청사 (31005) [ 현재 정류장 ]\n[하행] 유성온천역 (31006) · 3533m\n[하행] 충남대학교 (31007) · 5276m\n"
                + "[하행] 한밭수목원 (31008) · 9069m\n[하행] 둔산동 (31009) · 10988m\n[하행] 서대전네거리 (31003) · 14979m\n", lines(list));

        // the distances come from the mobile site: without it, the stops and buses still show
        server.failing.add("mbus.dj.go.kr");
        // The assertion below shows the same stop and bus lines without any " · …m" suffix.
        activity.findViewById(R.id.btnRefresh).performClick();
        // Waits until no line ends in "m", that is, until the refreshed list without distances has
        // replaced the old one.
        TestUtil.idleUntil(() -> !lines(list).contains("m\n"));
        assertEquals("[상행] 판암역 (31010)\n[상행] 대전역 (31001)\n[상행] 중앙로역 (31002)\n[상행] 대전시청 (31004)\n    ▶ 대전75자9530 [ 저상 ]\n"
                + "[상행] 정부청사 (31005) [ 현재 정류장 ]\n[하행] 유성온천역 (31006)\n[하행] 충남대학교 (31007)\n[하행] 한밭수목원 (31008)\n"
                + "[하행] 둔산동 (31009)\n[하행] 서대전네거리 (31003)\n", lines(list));
        // Cleared so that the search below reaches the mobile site again.
        server.failing.clear();

        // MainActivity's route rows open the same screen
        ListView fromMain = openFromSearch("102", "[노선]", RouteRealMain.class).findViewById(R.id.lvList);
        // The only check on this screen: idleUntil throws after its timeout if the list never
        // reaches ten entries.
        TestUtil.idleUntil(() -> fromMain.getCount() == 10);
    }

    /** The markers the maps stand-in holds, "title latitude,longitude|" each. */
    private static String markers(GoogleMapView activity) {
        String markers = "";
        // Reads the map view's "map" field and then that object's "markers" list by reflection.
        // Renaming either field breaks this helper.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(ReflectionHelpers.getField(activity.findViewById(R.id.mapView), "map"), "markers")) {
            markers += marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude + "|";
        }
        return markers;
    }

    /** RouteRealMain's map button opens GoogleMapView on the route. */
    private static GoogleMapView openMap(RouteRealMain route) {
        route.findViewById(R.id.btnMap).performClick();
        Intent next = shadowOf(route).getNextStartedActivity();
        // The map screen is told that it shows a route, not a stop.
        assertEquals("ROUTE", next.getStringExtra("CALL_TYPE"));
        return Robolectric.buildActivity(GoogleMapView.class, next).setup().get();
    }

    @Test
    public void theMapButtonShowsTheRoutesStopsWithTheirBuses() {
        GoogleMapView map = openMap(openFromSearch("급행1", "[노선]", RouteRealMain.class));
        assertEquals("급행1", map.getTitle().toString());
        // Markers are added only after the background fetch, so the list starts empty.
        TestUtil.idleUntil(() -> !markers(map).isEmpty());
        // Only the first stop's title carries a bus, because in this data the route's bus is at
        // 판암역 at 08:00.
        assertEquals("판암역 대전75자9531 [ 저상 ] 36.3172,127.4604|중앙로역 36.3284,127.4226|대전시청 36.3503,127.385|유성온천역 36.3536,127.3418|"
                + "충남대학교 36.3689,127.3462|", markers(map));
    }

    @Test
    public void withTheServersDownTheStopAndTheRouteMapShowError2004() {
        // Stopped before any screen opens, so every fetch fails. The stop screen then shows
        // tvMessage with an empty list, which ends the wait in rows.
        server.stop();
        StationReal activity = openFromSearch("정부청사", "[정류장]", StationReal.class);
        assertEquals("", rows(activity));
        String error2004 = "대전교통정보센터(mbus.dj.go.kr)가\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
        assertEquals(error2004, ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());

        GoogleMapView map = openMap(openFromSearch("급행1", "[노선]", RouteRealMain.class));
        TextView message = map.findViewById(R.id.tvMessage);
        // The map screen shows its message only after its own fetch fails, so the test waits for
        // it to become visible.
        TestUtil.idleUntil(message::isShown);
        assertEquals(error2004, message.getText().toString());
    }
}
