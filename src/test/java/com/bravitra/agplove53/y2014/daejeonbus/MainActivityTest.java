/*
 * Runs Robolectric tests on MainActivity's list. At start it shows only the metro line. Typed text
 * replaces that with matching stations and routes. The around-me button lists stations by distance
 * from the last known GPS fix, or explains why it cannot. Rows are compared as their toString
 * texts joined by "|", and every asynchronous step is waited on with TestUtil.idleUntil.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One "|" follows each row, so an empty list gives "" and a single row gives "row|".
     */
    private static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) + "|";
        }
        return rows;
    }

    @Test
    public void listsTheMetroLineThenSearchesStationsAndRoutes() {
        TestUtil.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvList);
        View message = main.findViewById(R.id.tvMessage);

        // The list fills asynchronously, so the test waits for the first row before reading it.
        TestUtil.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("[노선] 1호선 (판암 ↔ 반석)|", rows(list));

        EditText search = main.findViewById(R.id.etSearch);
        search.setText("대전역");
        // Waits until the count leaves 1, the single line row. The search result then lists the
        // metro station before the bus stop.
        TestUtil.idleUntil(() -> list.getAdapter().getCount() != 1);
        assertEquals("[지하철] 대전역 (104)|[정류장] 대전역 (31001)|", rows(list));
        assertEquals(View.GONE, message.getVisibility());

        search.setText("102");
        // Checks only that a route row for 102 appears, not the whole list.
        TestUtil.idleUntil(() -> rows(list).contains("[노선] 102"));

        search.setText("없는정류장");
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 0);
        // With no result the message view becomes visible; it is GONE while rows are shown.
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /** Sets the phone's last known location (GPS). */
    private static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The shadow hands out this fix at once as the last known GPS location, without waiting
        // for a real fix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void setLocationUse(boolean on) {
        // commit writes synchronously, so an activity built afterwards already reads the new
        // value.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.PREF_NAME, 0).edit().putBoolean("B_LOCATION_USE", on).commit();
    }

    @Test
    public void aroundMeListsTheStationsNearTheLastKnownLocationNearestFirst() {
        TestUtil.startApp();
        setLocationUse(true);
        // Granted before the activity is built, so the button uses the location without asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locate(36.3587, 127.3810);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvList);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() > 0);

        main.findViewById(R.id.btnAround).performClick();
        // Waits for a row ending in a distance ("m|"), which replaces the initial line row.
        TestUtil.idleUntil(() -> rows(list).contains("m|"));
        // Metro stations and bus stops are mixed and sorted by distance: 0, 49, 795, 961 and 999
        // m. The fix sits on the 정부청사 metro station, hence 0m.
        assertEquals("[지하철] 정부청사 (112) · 0m|[정류장] 정부청사 (31005) · 49m|[정류장] 둔산동 (31009) · 795m|"
                + "[지하철] 갈마 (113) · 961m|[정류장] 대전시청 (31004) · 999m|", rows(list));
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Row 1 is the 49 m stop shown as "31005". The VO passed to StationReal carries the id
        // 8001005, not the number shown in the row.
        assertEquals(StationReal.class.getName() + " 8001005", next.getComponent().getClassName() + " " + ((BaseVo) next.getParcelableExtra("VO")).getStationId());

        // far from Daejeon: nothing within the radius
        locate(37.5665, 126.9780);
        // The same button is pressed again after the location moves, so the list is rebuilt from
        // the new fix.
        main.findViewById(R.id.btnAround).performClick();
        TestUtil.idleUntil(() -> list.getAdapter().getCount() == 0);
        // trim keeps the comparison independent of whitespace around the message text.
        assertEquals(main.getString(R.string.msg_search_no_result), TestUtil.text(main.findViewById(R.id.tvMessage)).trim());
    }

    @Test
    public void aroundMeWithLocationUseOffOrThePermissionRefusedSaysWhyAndListsNothing() {
        TestUtil.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvList);
        TextView message = main.findViewById(R.id.tvMessage);
        TestUtil.idleUntil(() -> list.getAdapter().getCount() > 0);

        // B_LOCATION_USE was never set in this test, so the list empties and the message shows at
        // once, without any wait.
        main.findViewById(R.id.btnAround).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.msg_location_use_off), TestUtil.text(message).trim());

        setLocationUse(true);
        main.findViewById(R.id.btnAround).performClick();
        // With location use on but no permission granted, pressing the button asks for fine
        // location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Denial is simulated by calling the callback with the request code of the request just
        // made.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.msg_location_permission), TestUtil.text(message).trim());
    }
}
