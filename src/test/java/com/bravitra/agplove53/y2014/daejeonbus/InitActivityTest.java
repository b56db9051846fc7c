/*
 * Runs Robolectric tests on the data the app seeds on its first start. The first test checks that
 * InitActivity goes on to MainActivity, that the four tables are filled, and that a second start
 * adds no rows. The second test spot-checks the metro line list, one station's timetable and the
 * route-category lookup the screens use.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.RouteCategoryUtils;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Builds a string like "Route=n Station=n MetroTime=n RouteCategory=n ", where every count,
     * including the last, is followed by a space.
     */
    private static String counts(InfoDatabase db) {
        SQLiteDatabase sql = db.getReadableDatabase();
        String counts = "";
        for (String table : new String[]{"Route", "Station", "MetroTime", "RouteCategory"}) {
            counts += table + "=" + DatabaseUtils.queryNumEntries(sql, table) + " ";
        }
        return counts;
    }

    @Test
    public void firstStartLoadsTheSeedOnceAndOpensMain() {
        InitActivity init = TestUtil.startApp();
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        InfoDatabase db = InfoDatabase.getInstance(init);
        String first = counts(db);
        // Because each count ends in a space, "=0 " matches only an empty table: "Route=10 " does
        // not match, while "MetroTime=0 " does.
        assertFalse(first.contains("=0 "));
        assertEquals(RouteCategoryUtils.setRouteCategory().size(),
                DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "RouteCategory"));

        InitActivity again = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Waits until the second start has finished itself, so its startup work is done before the
        // counts are compared.
        TestUtil.idleUntil(again::isFinishing);
        // Identical strings mean no table gained rows on the second start.
        assertEquals(first, counts(InfoDatabase.getInstance(again)));
    }

    @Test
    public void lookupsTheScreensRestOn() {
        TestUtil.startApp();
        InfoDatabase db = InfoDatabase.getInstance(RuntimeEnvironment.getApplication());

        // Returns the 22 stations in line order, from index 0 (판암) to index 21 (반석).
        ArrayList<BaseVo> line = db.getStationMetroList("000", "1");
        assertEquals(22, line.size());
        assertEquals("판암", line.get(0).getStationName());
        assertEquals("대전역", line.get(3).getStationName());
        assertEquals("반석", line.get(21).getStationName());

        // 대전역 is the 4th station: the first weekday train towards 반석 leaves 판암 at 05:30 and
        // reaches it 6 minutes later; the down direction follows the up one.
        ArrayList<BaseVo> times = db.selectMetroTime("104", "1");
        BaseVo firstUp = times.get(0);
        assertEquals("0", firstUp.getRouteDirection());
        // The hour is not zero-padded. Worked: 05:30 at 판암 plus 6 minutes gives "5:36".
        assertEquals("5:36 반석", firstUp.getHour() + ":" + firstUp.getMin() + " " + firstUp.getLastStation());
        BaseVo lastDown = times.get(times.size() - 1);
        assertEquals("1", lastDown.getRouteDirection());
        assertEquals("Y", lastDown.getIsLast1());
        // Even the last down train's minutes come back as two digits.
        assertEquals(2, lastDown.getMin().length());
        // The third entry of timetable "2" at 대전역 is 6:06.
        BaseVo weekend = db.selectMetroTime("104", "2").get(2);
        assertEquals("6:06", weekend.getHour() + ":" + weekend.getMin());

        // An unknown key still returns an object, whose category is "" rather than null.
        assertEquals("1", db.getRouteCategory(null, "충북70자1998").getRouteCategory1());
        assertEquals("", db.getRouteCategory(null, "없는차량").getRouteCategory1());
    }
}
