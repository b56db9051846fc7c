/*
 * Drives the app's bookmark widget and stop widget through Robolectric's widget manager, with the
 * test acting as the launcher. Each test starts the app and the local bus server in setUp. bind
 * then gets a widget's factory from its service, using the intent the provider put on the list,
 * and registers it in Host.factories so that a data-changed notify reaches onDataSetChanged. row,
 * rows, click and clickRow render the factory's rows into the widget's list, perform taps and
 * return the activity the provider started. Setting the server's time field moves the buses, so
 * arrival text follows that clock.
 */
package com.bravitra.agplove53.y2014.daejeonbus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.daejeonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.StationReal;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealOnlyMain;
import com.bravitra.agplove53.y2014.daejeonbus.TestUtil;
import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DaejeonBusServer;

/**
 * The two widgets on Robolectric's widget manager, the test playing the launcher: it gets each
 * factory through its service's onGetViewFactory with the intent the provider set, and passes a
 * notify on to that factory (Host). At 08:00 at 정부청사 the 102 bus is one stop away, the 301 three.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {

    /** The launcher's part of notifyAppWidgetViewDataChanged: the widget's factory reloads. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Keyed by widget id and static, so bind can register a factory without holding the shadow
         * instance; setUp clears it so no factory from an earlier test gets notified.
         */
        static final Map<Integer, RemoteViewsService.RemoteViewsFactory> factories = new HashMap<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            // A notify for a widget id that bind never registered gets null from the map and
            // throws NullPointerException, so a widget must be bound before its provider notifies.
            factories.get(appWidgetId).onDataSetChanged();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager manager;
    private DaejeonBusServer server;

    @Before
    public void setUp() throws Exception {
        TestUtil.startApp();
        server = TestUtil.startServer();
        // Shadow of the app's widget manager; it creates widgets, builds their views and replays
        // provider updates.
        manager = shadowOf(AppWidgetManager.getInstance(app));
        manager.setAlwaysRecreateViewsDuringUpdate(true); // so the views are applied in a widget host
        Host.factories.clear();
        shadowOf(app).clearNextStartedActivities(); // InitActivity's start of MainActivity
    }

    @After
    public void tearDown() {
        // Pairs with the server started in setUp, so each test runs against its own server.
        TestUtil.stopServer(server);
    }

    private View frame(int id, int viewId) {
        // Looks up a child of the view the manager built for this widget id; it is null if the
        // layout has no such id.
        return manager.getViewFor(id).findViewById(viewId);
    }

    private Intent serviceIntent(int id) {
        // The list's adapter is the RemoteViewsAdapter built from the intent the provider
        // attached; both casts fail if the provider set no adapter on the list.
        return ((RemoteViewsAdapter) ((AdapterView<?>) frame(id, R.id.list)).getAdapter()).getRemoteViewsServiceIntent();
    }

    private static void load(RemoteViewsService.RemoteViewsFactory factory) {
        // Only these two factory types are handled, and any other fails the cast; loadTask must
        // already exist, so load runs after onDataSetChanged.
        TestUtil.idleUntil(() -> (factory instanceof WidgetBookMarkFactory ? ((WidgetBookMarkFactory) factory).loadTask
                : ((StationStackViewFactory) factory).loadTask).getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Binds the widget's list as a launcher does: the factory for the provider's intent, created and loaded. */
    private RemoteViewsService.RemoteViewsFactory bind(int id, Class<? extends RemoteViewsService> service) {
        // Read while the views are still freshly recreated on every update, before the flag below
        // changes that.
        Intent intent = serviceIntent(id);
        // from here updates reapply to the shown views (a new widget host view binds the adapter again)
        manager.setAlwaysRecreateViewsDuringUpdate(false);
        // setupService creates and starts the service; the factory gets the same intent the system
        // would pass it.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(intent);
        // Registered so that a later reload notify from the provider reaches this factory through
        // Host.
        Host.factories.put(id, factory);
        // Same order as a launcher: onCreate once, then a data load, then wait for its task to
        // finish.
        factory.onCreate();
        factory.onDataSetChanged();
        load(factory);
        // the factory's own adapter intent is the provider's, so a launcher keeps this factory
        manager.reconstructWidgetViewAsIfPhoneWasRotated(id);
        // FilterComparison compares action, data, type, component and categories but not extras,
        // so an intent differing only in extras still counts as unchanged.
        assertEquals(new Intent.FilterComparison(intent), new Intent.FilterComparison(serviceIntent(id)));
        return factory;
    }

    /** A row as the launcher shows it (the service's binder marks it a collection item, so its fill-in click works). */
    private View row(int id, RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Inflates the row with the list as its layout parent without adding it to the list.
        return views.apply(app, (ViewGroup) frame(id, R.id.list));
    }

    private String rows(int id, RemoteViewsService.RemoteViewsFactory factory) {
        // Each row is trimmed and ends in a newline. Two rows give "a\nb\n", and an empty factory
        // gives "", as after the bookmark is deleted.
        String rows = "";
        for (int i = 0; i < factory.getCount(); i++) {
            rows += TestUtil.text(row(id, factory, i)).trim() + "\n";
        }
        return rows;
    }

    /** Clicks the view of the widget and returns the activity its provider started. */
    private Intent click(View view) {
        view.performClick();
        TestUtil.idleUntil(() -> true);
        // Returns and removes the next started intent, or null if none, so each click reads
        // exactly one start; setUp clears the earlier one for this reason.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a row of the widget's list (shown in it: the list is the row's parent) and returns the activity its provider started. */
    private Intent clickRow(int id, RemoteViewsService.RemoteViewsFactory factory, int position) {
        AdapterView<?> list = (AdapterView<?>) frame(id, R.id.list);
        View row = row(id, factory, position);
        // The row is only inflated, not attached, so its parent field is set by reflection.
        ReflectionHelpers.setField(row, "mParent", list);
        // The row id passed is its position.
        list.performItemClick(row, position, position);
        TestUtil.idleUntil(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theBookmarkWidgetListsABookmarkAndOpensItReloadsAndOpensTheApp() {
        // Adds a bookmark through the station screen's favourite button and the positive button of
        // its confirm dialog.
        ActivityController<MetroStationReal> metro = TestUtil.openMetroStation("104");
        metro.get().findViewById(R.id.btnAddFavorite).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        metro.pause().stop().destroy();

        int id = manager.createWidget(WidgetBookMark.class, R.layout.activity_widget_bookmark);
        RemoteViewsService.RemoteViewsFactory factory = bind(id, WidgetBookMarkService.class);
        assertEquals("대전 버스 즐겨찾기", ((TextView) frame(id, R.id.tvStationTitle)).getText().toString());
        // A header row "오늘", then one row with a time and the station; the rows text is the
        // assert's message, so a failure shows what was listed.
        assertTrue(rows(id, factory), rows(id, factory).matches("오늘\n\\d\\d:\\d\\d \\[1호선-104] 대전역 \\[1호선-104] 대전역\n"));

        Intent opened = clickRow(id, factory, 0);
        assertEquals(MetroStationReal.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", ((BaseVo) opened.getParcelableExtra("VO")).getStationId());

        // Deleting straight from the database changes nothing on screen until the reload button
        // notifies, Host forwards to onDataSetChanged, and load waits.
        BusDatabase.getInstance(app).deleteBookMarkKey("000", "stationId", "104");
        click(frame(id, R.id.ibReRoad));
        load(factory);
        assertEquals("", rows(id, factory));
        assertEquals("등록된 즐겨찾기가 없습니다.", TestUtil.text(frame(id, R.id.tvMessage)).trim());

        // a bus stop's bookmark opens StationReal
        BusDatabase.getInstance(app).insertBookMark("stationId", "8001005", "정부청사", InfoDatabase.getInstance(app).getStationIdPk(1, "009", "8001005", ""), false);
        // Reloads after the bus-stop bookmark is inserted, so the single row is now that stop.
        click(frame(id, R.id.ibReRoad));
        load(factory);
        assertEquals(StationReal.class.getName(), clickRow(id, factory, 0).getComponent().getClassName());

        // Tapping the title opens the app's start activity rather than a bookmark.
        assertEquals("com.bravitra.agplove53.y2014.daejeonbus.InitActivity", click(frame(id, R.id.tvStationTitle)).getComponent().getClassName());
    }

    /** Searches the picker for the stop, taps it and then the route at position (1: the first route). */
    private static void pick(ListStationRoute picker, String stop, int position) {
        ((EditText) picker.findViewById(R.id.etSearch)).setText(stop);
        // Waits for the search to fill the stop list, then taps its first stop; a null view is
        // enough because the listener reads the position.
        ListView stops = picker.findViewById(R.id.lvList);
        TestUtil.idleUntil(() -> stops.getAdapter().getCount() > 0);
        stops.performItemClick(null, 0, 0);
        RecyclerView routes = picker.findViewById(R.id.rvBodyList);
        TestUtil.idleUntil(() -> routes.getAdapter().getItemCount() > 0);
        // Waits for the route list to fill before asking for the view holder at position, which is
        // null until it is laid out.
        routes.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theStopWidgetConfiguredOnAStopShowsItsArrivalsReloadsAndOpensTheRouteOrTheStop() {
        int id = manager.createWidget(WidgetStationStackView.class, R.layout.activity_widget_station_stackview);
        // A configure intent carrying the new widget's id, as a launcher sends after placing the
        // widget.
        ListStationRoute picker = Robolectric.buildActivity(ListStationRoute.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Position 2 is the second route, 301, as the last test also checks.
        pick(picker, "정부청사", 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker hands the same widget id back, which the launcher needs to keep the widget.
        assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(picker.isFinishing());

        // Lets the update the picker triggered run before the widget is bound.
        TestUtil.idleUntil(() -> true);
        RemoteViewsService.RemoteViewsFactory factory = bind(id, WidgetStationStackViewService.class);
        assertEquals("정부청사[대전31005]", ((TextView) frame(id, R.id.tvStationTitle)).getText().toString());
        // With the clock at 08:00, 102's 07:54 run has been out 360 s and reached stop index 3 of
        // the stop at 4, giving 480-360 = 120 s, 2 minutes and 1 stop; 301's 08:00 run is at index
        // 0 of 3, giving 360 s, 6 minutes and 3 stops.
        assertEquals("102 서대전네거리 방면  2분 1정류장 전 [ 저상 ]\n301 중앙로역 방면  6분 3정류장 전\n", rows(id, factory));

        server.time = LocalTime.of(8, 4);
        click(frame(id, R.id.ibReRoad));
        load(factory);
        // At 08:04, 102's 07:54 run is already past the stop, so the next run, which has not left,
        // shows its 08:06 start; 301's 08:00 run is at index 2 of 3, giving 360-240 = 120 s, 2
        // minutes and 1 stop.
        assertEquals("102 서대전네거리 방면 출발 대기 [ 08:06 ]\n301 중앙로역 방면  2분 1정류장 전\n", rows(id, factory));
        // the next reload pushes no more actions than this one: they don't pile up over reloads
        int actions = ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(factory, "remoteViews"), "mActions")).size();
        click(frame(id, R.id.ibReRoad));
        load(factory);
        assertEquals(actions, ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(factory, "remoteViews"), "mActions")).size());

        // Row 1 is the 301 arrival, so its tap opens the route-at-stop screen.
        Intent opened = clickRow(id, factory, 1);
        assertEquals(StationRealOnlyMain.class.getName(), opened.getComponent().getClassName());
        BaseVo vo = opened.getParcelableExtra("VO");
        // The VO carries both the stop id and the route, checked in one string.
        assertEquals("8001005 301", vo.getStationId() + " " + vo.getVoRoute().getRouteNumber());

        // The title opens the whole stop screen, whose VO carries the stop name.
        opened = click(frame(id, R.id.tvStationTitle));
        assertEquals(StationReal.class.getName(), opened.getComponent().getClassName());
        assertEquals("정부청사", ((BaseVo) opened.getParcelableExtra("VO")).getStationName());
    }

    @Test
    public void theRoutePickerHandsThePickedRouteBack() {
        // Started without a configure intent or widget id, so the picked route comes back as a VO
        // extra.
        ListStationRoute picker = Robolectric.buildActivity(ListStationRoute.class).setup().get();
        pick(picker, "정부청사", 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Position 2 gives 301, the second route at 정부청사.
        assertEquals("301", ((BaseVo) shadowOf(picker).getResultIntent().getParcelableExtra("VO")).getRouteNumber());
    }
}
