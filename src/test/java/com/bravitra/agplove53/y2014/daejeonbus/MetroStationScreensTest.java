/*
 * Checks where each button on the metro station screen leads: the facility popup, the map, the
 * timetable and the line map. setUp inserts station 123, which has no facility details and 0, 0
 * coordinates, so the info and place buttons each also show their no-data snackbar. The click
 * helper presses a button and waits until either an activity start is recorded or a snackbar with
 * the expected text appears. It returns the started intent, which the test then uses to build the
 * target screen. The timeTable helper sets the day, opens the timetable from a button and reduces
 * it to its title, row count, first row and last row.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What MetroStationReal's buttons open: the facility popup, the map, the timetable, the line map. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bravitra.agplove53.y2014.daejeonbus.util")
public class MetroStationScreensTest {

    @Before
    public void setUp() {
        // the launcher's start of MainActivity is not one of these screens' starts
        shadowOf(TestUtil.startApp()).getNextStartedActivity();
        // a station with neither facility details nor coordinates
        InfoDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into Station (region, stationId, stationIdSub, stationQr, stationName, stationType, latX, longY, stationTemp, useYn) values ('000', '123', '', '123', '시험역', '1', 0, 0, '', 'Y')");
    }

    /**
     * Null until a snackbar is shown in the screen's window.
     */
    private static TextView snackbar(MetroStationReal activity) {
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    /** Clicks the button and returns the activity it starts, or null when it shows the snackbar with text instead. */
    private static Intent click(MetroStationReal activity, int button, String text) {
        activity.findViewById(button).performClick();
        // peek leaves the intent recorded, so the get below still returns it; because && binds
        // tighter than ||, a null text never matches, and such calls wait only for an activity
        // start.
        TestUtil.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || snackbar(activity) != null && snackbar(activity).getText().toString().equals(text));
        // Null when the button showed the snackbar instead of starting a screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void infoButtonShowsTheStationsFacilitiesOrNoData() {
        // Each pair is a station id and the popup's expected text: address, toilet, parking and
        // elevators.
        for (String[] station : new String[][]{{"104", "대전광역시 동구 정동 화장실: 개찰구 안 주차: 대전역 주차장 이용 엘리베이터: 3대 "},
                {"122", "대전광역시 유성구 반석동 화장실: 개찰구 안 주차: 환승주차장 있음 엘리베이터: 2대 "}}) {
            ActivityController<MetroStationReal> controller = TestUtil.openMetroStation(station[0]);
            MetroStationReal activity = controller.get();
            activity.findViewById(R.id.btnInfo).performClick();
            // The popup is built only after the facility lookup task finishes.
            TestUtil.idleUntil(() -> ((AsyncTask<?, ?, ?>) activity.stationInfoTask).getStatus() == AsyncTask.Status.FINISHED);
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The lookbehind removes each space that follows another space, collapsing runs to
            // one; the trailing "확인 " is the popup's button.
            assertEquals(station[1] + "확인 ", TestUtil.text(popup).replaceAll("(?<= ) ", ""));
            controller.pause().stop().destroy();
        }
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("123");
        // Station 123 has no facility data, so the info button shows the snackbar and starts no
        // screen.
        assertEquals(null, click(controller.get(), R.id.btnInfo, "정보가 없습니다."));
        controller.pause().stop().destroy();
    }

    @Test
    public void placeButtonShowsTheStationsMarkerOrNoLocation() {
        // Each expected value is the marker's title, latitude and longitude joined by spaces.
        for (String[] station : new String[][]{{"104", "대전역 36.3322 127.4346"}, {"122", "반석 36.3915 127.314"}}) {
            ActivityController<MetroStationReal> controller = TestUtil.openMetroStation(station[0]);
            Intent next = click(controller.get(), R.id.btnPlace, null);
            // The map is opened in STATION mode for a single station.
            assertEquals(GoogleMapView.class.getName() + " STATION", next.getComponent().getClassName() + " " + next.getStringExtra("CALL_TYPE"));
            View map = Robolectric.buildActivity(GoogleMapView.class, next).setup().get().findViewById(R.id.mapView);
            // the markers the maps stand-in draws
            Marker marker = ReflectionHelpers.<List<Marker>>getField(ReflectionHelpers.getField(map, "map"), "markers").get(0);
            assertEquals(station[1], marker.getTitle() + " " + marker.getPosition().latitude + " " + marker.getPosition().longitude);
            controller.pause().stop().destroy();
        }
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("123");
        // Coordinates of 0, 0 count as no location, so the snackbar appears and no map opens.
        assertEquals(null, click(controller.get(), R.id.btnPlace, "이 역의 위치 정보가 없습니다."));
        controller.pause().stop().destroy();
    }

    private static String timeTable(String stationId, int button, int day) {
        // The date is set before the screen opens, so the timetable uses that day's schedule; 10
        // is a Wednesday and 13 a Saturday.
        TestUtil.setNow(2024, 1, day, 8, 0);
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation(stationId);
        Intent next = click(controller.get(), button, null);
        // The station screen is closed before the timetable is built from the captured intent.
        controller.pause().stop().destroy();
        MetroTimeTable table = Robolectric.buildActivity(MetroTimeTable.class, next).setup().get();
        ListView list = table.findViewById(R.id.lvTimeList);
        // The adapter is set only once the timetable has loaded.
        TestUtil.idleUntil(() -> list.getAdapter() != null);
        String rows = ((TextView) table.findViewById(R.id.actvTitle)).getText() + " " + list.getAdapter().getCount() + "\n";
        // Only the first and last rows are sampled, each as "up|hour|down".
        for (int i : new int[]{0, list.getAdapter().getCount() - 1}) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.tvUp)).getText() + "|" + ((TextView) row.findViewById(R.id.tvHour)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tvDown)).getText() + "\n";
        }
        return rows;
    }

    @Test
    public void timeTableAndMoveButtonsShowTodaysTimesHourByHour() {
        // Wednesday: trains every 10 minutes; 104 is 3 stops from 판암 and 18 from 반석
        assertEquals("대전역 시간표 20\n반석 05:36\n반석 05:46\n반석 05:56|5시|\n|24시|24:06 판암\n", timeTable("104", R.id.btnTimeTable, 10));
        // Saturday: every 15 minutes; the terminal 반석 has only trains towards 판암
        assertEquals("반석 시간표 19\n|5시|05:30 판암\n05:45 판암\n|23시|23:00 판암\n23:15 판암\n23:30 판암\n", timeTable("122", R.id.btnMove, 13));
    }

    @Test
    public void lineMapButtonShowsTheLineMapPage() {
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("104");
        Intent next = click(controller.get(), R.id.btnLineMap, null);
        controller.pause().stop().destroy();
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, next).setup().get();
        // The line map is a bundled asset page loaded into the browser screen's WebView.
        assertEquals("file:///android_asset/MetroLineMap.html", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
