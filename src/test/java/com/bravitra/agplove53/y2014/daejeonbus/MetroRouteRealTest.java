/*
 * Runs Robolectric tests on MetroRouteReal's station list under a clock set by TestUtil.setNow.
 * The list has 24 items, and stations take positions 1 to 22 in line order. Tapping a station
 * opens its next three trains in each direction as clock time and minutes away, and tapping
 * another station closes the first. The title opens MetroStationReal and a long press opens
 * MetroTimeTable. The second test covers the times before the first train and after the last.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "Now" is Robolectric's paused clock (util instrumented), as in MetroStationRealTest. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bravitra.agplove53.y2014.daejeonbus.util")
public class MetroRouteRealTest {

    /**
     * Every test needs the seeded database, so the app is started before each one.
     */
    @Before
    public void setUp() {
        TestUtil.startApp();
    }

    private static RecyclerView.ViewHolder row(MetroRouteReal activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvBodyList);
        // lays out every row (the paused looper draws no frames by itself)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        // 9000 pixels is tall enough that all 24 positions get a bound holder, so
        // findViewHolderForAdapterPosition finds any row.
        list.layout(0, 0, 720, 9000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps a station (row position = its order on the line), waits until its row changes and gives its texts. */
    private static String tap(MetroRouteReal activity, int position) {
        // The row is looked up again after each step because the same position may be rebound to
        // another holder.
        String before = TestUtil.text(row(activity, position).itemView);
        row(activity, position).itemView.findViewById(R.id.RLMain).performClick();
        // If a tap leaves the row's text unchanged, this wait never ends.
        TestUtil.idleUntil(() -> !before.equals(TestUtil.text(row(activity, position).itemView)));
        return TestUtil.text(row(activity, position).itemView);
    }

    private static MetroRouteReal open(Intent intent) {
        MetroRouteReal activity = Robolectric.buildActivity(MetroRouteReal.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBodyList);
        // 24 items: the 22 station rows at positions 1 to 22 plus positions 0 and 23.
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() == 24);
        return activity;
    }

    private static BaseVo started(MetroRouteReal activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("VO");
    }

    @Test
    public void theLineListsItsStationsAndATapShowsThatStationsNextTrains() {
        // Set before MainActivity is built, so the whole flow runs at 12:00.
        TestUtil.setNow(2024, 1, 10, 12, 0); // a Wednesday
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lines = main.findViewById(R.id.lvList);
        TestUtil.idleUntil(() -> lines.getAdapter().getCount() == 1);
        // Position 0 is the only row, the line.
        lines.performItemClick(null, 0, 0);
        MetroRouteReal activity = open(shadowOf(main).getNextStartedActivity());
        assertEquals("1호선", ((TextView) activity.findViewById(R.id.actvTitle)).getText().toString());
        String codes = "";
        for (int p = 1; p <= 22; p++) {
            codes += ((TextView) row(activity, p).itemView.findViewById(R.id.tvStationQr)).getText() + " ";
        }
        assertEquals("[ 101 ] [ 102 ] [ 103 ] [ 104 ] [ 105 ] [ 106 ] [ 107 ] [ 108 ] [ 109 ] [ 110 ] [ 111 ] [ 112 ] [ 113 ] [ 114 ] [ 115 ] [ 116 ] [ 117 ] [ 118 ] [ 119 ] [ 120 ] [ 121 ] [ 122 ] ", codes);
        // the terminals in red
        TextView first = row(activity, 1).itemView.findViewById(R.id.tvStationName);
        TextView last = row(activity, 22).itemView.findViewById(R.id.tvStationName);
        TextView middle = row(activity, 4).itemView.findViewById(R.id.tvStationName);
        assertEquals("[ 판암 ] [ 반석 ] [ 대전역 ]", first.getText() + " " + last.getText() + " " + middle.getText());
        // Terminal names are drawn in opaque red (ARGB 0xFFFF0000) and the others in opaque black.
        assertEquals(0xFFFF0000, first.getCurrentTextColor());
        assertEquals(0xFFFF0000, last.getCurrentTextColor());
        assertEquals(0xFF000000, middle.getCurrentTextColor());

        // At 12:00 the next trains at 대전역 are 12:06, 12:16 and 12:26, that is 6, 16 and 26 minutes
        // away, in both directions.
        assertEquals("[ 대전역 ] [ 104 ] 상행 12:06   6분 12:16 16분 12:26 26분 하행 12:06   6분 12:16 16분 12:26 26분 ", tap(activity, 4));
        // One stop further, the up trains come 2 minutes later (12:08) and the down trains 2
        // minutes earlier (12:04) than at 대전역.
        assertEquals("[ 중앙로 ] [ 105 ] 상행 12:08   8분 12:18 18분 12:28 28분 하행 12:04   4분 12:14 14분 12:24 24분 ", tap(activity, 5));
        // Opening 중앙로 closed 대전역, leaving only its direction headers.
        assertEquals("[ 대전역 ] [ 104 ] 상행 하행 ", TestUtil.text(row(activity, 4).itemView));

        // RLTitle opens the station screen with that station's id and name in "VO".
        row(activity, 5).itemView.findViewById(R.id.RLTitle).performClick();
        BaseVo station = started(activity, MetroStationReal.class);
        assertEquals("105 중앙로", station.getStationId() + " " + station.getStationName());
        // A long press on RLMain opens that station's timetable instead.
        row(activity, 5).itemView.findViewById(R.id.RLMain).performLongClick();
        assertEquals("105", started(activity, MetroTimeTable.class).getStationId());
    }

    @Test
    public void theNextTrainsBeforeTheFirstAndAfterTheLast() {
        // The line is read straight from the database and opened without going through
        // MainActivity.
        BaseVo line = InfoDatabase.getInstance(RuntimeEnvironment.getApplication()).selectRouteList(3, "").get(0);
        MetroRouteReal activity = open(new Intent(RuntimeEnvironment.getApplication(), MetroRouteReal.class).putExtra("VO", (Parcelable) line));
        // Set after opening, which still takes effect because the times are computed on the tap.
        TestUtil.setNow(2024, 1, 10, 5, 0);
        // At 05:00 the down train at 06:04 shows as 64 minutes, so waits are counted past the hour
        // without wrapping.
        assertEquals("[ 중앙로 ] [ 105 ] 상행 05:38 38분 05:48 48분 05:58 58분 하행 06:04 64분 06:14 74분 06:24 84분 ", tap(activity, 5));
        // the last train up has left; down the last one runs after midnight (24:04)
        TestUtil.setNow(2024, 1, 10, 23, 50);
        // Only two down trains remain at 23:50, at 23:54 and 24:04. The later one is 14 minutes
        // away and is written as 24:04, not 00:04.
        assertEquals("[ 중앙로 ] [ 105 ] 상행 하행 23:54   4분 막차  24:04 14분 ", tap(activity, 5));
        TestUtil.setNow(2024, 1, 11, 0, 10);
        // At 00:10 on the next day even the 24:04 train has passed, so both directions are empty.
        assertEquals("[ 중앙로 ] [ 105 ] 상행 하행 ", tap(activity, 5));
    }
}
