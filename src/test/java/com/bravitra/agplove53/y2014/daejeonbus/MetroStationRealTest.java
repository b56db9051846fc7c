/*
 * Tests the metro station arrival screen under Robolectric with a paused clock. setUp starts the
 * app, sets now to 08:00 on a weekday and shortens the auto-reload preference. Each test then
 * opens the screen from a search result, from TestUtil.openMetroStation or from a pinned
 * shortcut's intent, and waits with TestUtil.idleUntil for background loads to land before
 * asserting. The rows helper flattens each bound header and arrival row into one line of text, so
 * a whole window of trains compares as a single string. Tests move the clock between refreshes to
 * reach the weekday, weekend and after-last-train timetables, and also check the stored bookmark,
 * the snackbar preference, the line menu and pinned shortcuts.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DateUtil reads the system clock; instrumenting util lets Robolectric's paused clock stand in for
 * it, so the tests set "now" with SystemClock.setCurrentTimeMillis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bravitra.agplove53.y2014.daejeonbus.util")
public class MetroStationRealTest {

    @Before
    public void setUp() {
        TestUtil.startApp();
        // setNow counts months from 1: January 10, 2024 is a Wednesday and January 13 is a
        // Saturday, the two days the timetables below depend on.
        TestUtil.setNow(2024, 1, 10, 8, 0); // a Wednesday
        // a short reload period: each countdown moves the paused clock by that many seconds
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.PREF_NAME, 0).edit().putString("S_AUTO_RELOAD_TIME", "5").commit();
    }

    /** The arrival rows as the adapter binds them, each after its direction's header. */
    @SuppressWarnings("unchecked")
    private static String rows(MetroStationReal activity) {
        // Returns an empty string while the adapter has no items, which the tests read as "not
        // loaded yet" or "no arrivals".
        RecyclerView list = activity.findViewById(R.id.rvBodyList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The list's adapter is cast so the loop can also create and bind the header for each
        // position, not only the row.
        c.c.a.e_2<RecyclerView.ViewHolder> headers = (c.c.a.e_2<RecyclerView.ViewHolder>) adapter;
        String rows = "";
        // A fresh header and row holder is created for every position, so no bound text carries
        // over from the previous row; position 0 at 08:00 on a weekday yields "0 상행 열차 | 반석 방면
        // 08:06 6분".
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder header = headers.onCreateHeaderViewHolder(list);
            headers.onBindHeaderViewHolder(header, i);
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows += headers.getHeaderId(i) + " " + TestUtil.text(header.itemView) + "| " + TestUtil.text(row.itemView).trim() + "\n";
        }
        return rows;
    }

    /**
     * Presses the positive button of the most recently shown dialog, then idles so that work
     * posted by the click runs before the caller asserts.
     */
    private static void clickDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idleUntil(() -> true);
    }

    @Test
    public void tapOnAMetroStationShowsTheNextThreeTrainsEachWay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etSearch)).setText("대전역");
        ListView search = main.findViewById(R.id.lvList);
        // Two search results are expected for this name, and the first is clicked as the metro
        // station.
        TestUtil.idleUntil(() -> search.getAdapter().getCount() == 2);
        search.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MetroStationReal.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent gives the screen the same extras the search screen
        // sent.
        ActivityController<MetroStationReal> controller = Robolectric.buildActivity(MetroStationReal.class, next).setup();
        MetroStationReal activity = controller.get();
        TextView name = activity.findViewById(R.id.tvStationName);
        // The bracketed line label spans two views: the region view holds "[ " and the QR view
        // holds "1호선 - 104 ]", as the line-switch test's "2호선 - 201 ]" confirms.
        assertEquals("대전역 [ 1호선 - 104 ]", name.getText() + " " + ((TextView) activity.findViewById(R.id.tvRegion)).getText()
                + ((TextView) activity.findViewById(R.id.tvStationQr)).getText());
        assertEquals(0xFF007448, name.getCurrentTextColor());

        TestUtil.idleUntil(() -> !rows(activity).isEmpty());
        // Weekday trains run every 10 minutes, so at 08:00 the next three are 6, 16 and 26 minutes
        // away in each direction; header id 0 groups the trains towards 반석 and id 1 those towards
        // 판암.
        assertEquals("0 상행 열차 | 반석 방면 08:06 6분\n0 상행 열차 | 반석 방면 08:16 16분\n0 상행 열차 | 반석 방면 08:26 26분\n"
                + "1 하행 열차 | 판암 방면 08:06 6분\n1 하행 열차 | 판암 방면 08:16 16분\n1 하행 열차 | 판암 방면 08:26 26분\n", rows(activity));

        // Saturday: the weekend timetable (every 15 minutes); a train leaving this minute is next
        TestUtil.setNow(2024, 1, 13, 8, 6);
        // The timer is captured before the refresh, because the click replaces the field.
        Timer replaced = activity.countTimer;
        activity.findViewById(R.id.btnRefresh).performClick();
        // the refresh stopped the timer it replaced (a cancelled Timer refuses new tasks)
        assertThrows(IllegalStateException.class, () -> replaced.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
        // Waiting for a time that only the weekend timetable contains shows that the reload after
        // the clock change has finished.
        TestUtil.idleUntil(() -> rows(activity).contains("08:21"));
        // At 08:06 the 08:06 train is still listed with 0분, and the next ones follow at 15-minute
        // steps: 08:21 and 08:36.
        assertEquals("0 상행 열차 | 반석 방면 08:06 0분\n0 상행 열차 | 반석 방면 08:21 15분\n0 상행 열차 | 반석 방면 08:36 30분\n"
                + "1 하행 열차 | 판암 방면 08:06 0분\n1 하행 열차 | 판암 방면 08:21 15분\n1 하행 열차 | 판암 방면 08:36 30분\n", rows(activity));

        // after the last train (00:20 is "2420"): no rows, the no-arrivals message and the timetable button
        TestUtil.setNow(2024, 1, 14, 0, 20);
        // The floating refresh button triggers the same reload as the toolbar refresh used above.
        activity.findViewById(R.id.fabRefresh).performClick();
        TextView message = activity.findViewById(R.id.tvMessage);
        // The test waits for both conditions together, because the message and the cleared list
        // might not appear in the same pass.
        TestUtil.idleUntil(() -> message.getVisibility() == View.VISIBLE && rows(activity).isEmpty());
        assertEquals("실시간 도착 정보가 없습니다.\n\n시간표를 확인하세요.", message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMove).getVisibility());

        // a tick already under way when the screen pauses starts no load
        TimerTask tick = activity.countTimerTask;
        // Pausing before running the captured tick reproduces a tick that fires after onPause has
        // begun.
        controller.pause();
        tick.run();
        TestUtil.idleUntil(() -> true);
        // Both task fields stay null, so the tick created neither the timetable load nor the
        // countdown task.
        assertNull(activity.metroTimeTask);
        assertNull(activity.countTask);
        controller.stop().destroy();
    }

    @Test
    public void theRushHourDelayNoticeShowsUntilItsCloseIsTapped() {
        // setUp's clock: 08:00 on a weekday
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("104");
        View decor = controller.get().getWindow().getDecorView();
        // The delay notice is shown on the weekday morning set up in setUp, so the test waits
        // until a snackbar exists in the window.
        TestUtil.idleUntil(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(controller.get().getString(R.string.msg_metro_delay), ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The preference defaults to true here, so reading false proves that tapping the action
        // stored it.
        assertFalse(new AppPreferences(controller.get()).getBoolean("MetroStationReal_SnackBar", true));
        controller.pause().stop().destroy();

        controller = TestUtil.openMetroStation("104");
        TestUtil.idleUntil(() -> true);
        // On reopening, the stored false keeps the notice from appearing.
        assertNull(controller.get().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
        controller.pause().stop().destroy();
    }

    @Test
    public void bookmarkAddThenRemoveFlipsTheButtonsAndStoresThenDeletesTheRow() throws Exception {
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("104");
        MetroStationReal activity = controller.get();
        View add = activity.findViewById(R.id.btnAddFavorite);
        View remove = activity.findViewById(R.id.btnRemoveFavorite);
        // Waiting for the bookmark lookup first means the buttons already reflect its result
        // before the add click.
        TestUtil.idleUntil(() -> ((AsyncTask<?, ?, ?>) activity.bookMarkTask).getStatus() == AsyncTask.Status.FINISHED);

        add.performClick();
        // the name field holds the default title
        assertTrue(TestUtil.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[1호선-104] 대전역"));
        clickDialogOk();
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, remove.getVisibility());
        try (Cursor c = BusDatabase.getInstance(activity).getReadableDatabase().rawQuery("select region, saveType, saveKey, viewName, regDate, vo from BookMark", null)) {
            assertTrue(c.moveToFirst());
            // Region "000", save type "stationId", key "104" and the default title as the view
            // name.
            assertEquals("000 stationId 104 [1호선-104] 대전역", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            // regDate is stored as text in the yyyy-MM-dd HH:mm:ss shape.
            assertTrue(c.getString(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // The vo column holds the station object in Java serialization, which is read back
            // here to check its name and line.
            BaseVo vo = (BaseVo) new ObjectInputStream(new ByteArrayInputStream(c.getBlob(5))).readObject();
            assertEquals("대전역 1", vo.getStationName() + " " + vo.getStationType());
        }
        controller.pause().stop().destroy();

        // opened again, the screen finds the bookmark
        controller = TestUtil.openMetroStation("104");
        MetroStationReal again = controller.get();
        // The second instance runs its own lookup, and only after it finishes does the remove
        // button reflect the stored row.
        TestUtil.idleUntil(() -> ((AsyncTask<?, ?, ?>) again.bookMarkTask).getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnRemoveFavorite).getVisibility());
        again.findViewById(R.id.btnRemoveFavorite).performClick();
        clickDialogOk();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnAddFavorite).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnRemoveFavorite).getVisibility());
        // The lookup returns false once the row for this region, type and key is gone.
        assertFalse(BusDatabase.getInstance(again).selectBookMarkKey("000", "stationId", "104"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theLineMenuSwitchesToTheSameNamedStationOfTheChosenLine() {
        InfoDatabase db = InfoDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().execSQL("insert into Route (region, routeType, routeId, routeNumber, distance, drivingCount, useYn) values ('000', 'M', '2', '2호선', 'F5A200', '2', 'Y')");
        db.getWritableDatabase().execSQL("insert into Station (region, stationId, stationIdSub, stationQr, stationName, stationType, stationTemp, useYn) values ('000', '201', '', '201', '대전역', '2', '', 'Y')");
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("104");
        MetroStationReal activity = controller.get();
        RecyclerView menu = activity.findViewById(R.id.rvMenuList);
        // The menu shows one entry per line serving a station of this name: 1호선 and the inserted
        // 2호선.
        TestUtil.idleUntil(() -> menu.getAdapter().getItemCount() == 2);

        RecyclerView.ViewHolder line2 = menu.getAdapter().createViewHolder(menu, 0);
        menu.getAdapter().bindViewHolder(line2, 1);
        assertEquals("2호선 ", TestUtil.text(line2.itemView));
        line2.itemView.performClick();
        // The same activity now holds station 201; no new screen is started.
        assertEquals("201", activity.getVo().getStationId());
        TextView qr = activity.findViewById(R.id.tvStationQr);
        assertEquals("2호선 - 201 ]", qr.getText().toString());
        // Full alpha applied to the route's stored hex F5A200.
        assertEquals(0xFFF5A200, qr.getCurrentTextColor());
        // the new line has no timetable: the no-arrivals message
        TestUtil.idleUntil(() -> activity.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    @Test
    public void theShortcutButtonPinsAShortcutNamedAsTypedThatOpensTheStation() {
        // The 105 station's default title "[1호선-105] 중앙로" is what the name field is found by.
        ActivityController<MetroStationReal> controller = TestUtil.openMetroStation("105");
        MetroStationReal activity = controller.get();
        activity.findViewById(R.id.btnShortCut).performClick();
        ArrayList<View> name = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(name, "[1호선-105] 중앙로", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) name.get(0)).setText("회사 가는 길");
        clickDialogOk();
        // Exactly one shortcut is expected, with the typed label as its short label.
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("회사 가는 길", pinned.get(0).getShortLabel().toString());
        controller.pause().stop().destroy();

        // the launcher starts the shortcut's intent: the station with its next trains
        controller = Robolectric.buildActivity(MetroStationReal.class, pinned.get(0).getIntent()).setup();
        // Opening from the shortcut's own intent must restore the same station and header text.
        MetroStationReal shortcut = controller.get();
        assertEquals("중앙로 [ 1호선 - 105 ]", ((TextView) shortcut.findViewById(R.id.tvStationName)).getText() + " "
                + ((TextView) shortcut.findViewById(R.id.tvRegion)).getText() + ((TextView) shortcut.findViewById(R.id.tvStationQr)).getText());
        // Any 08:xx arrival row shows that the load ran for the shortcut-opened screen.
        TestUtil.idleUntil(() -> rows(shortcut).contains("08:"));
        controller.pause().stop().destroy();
    }
}
