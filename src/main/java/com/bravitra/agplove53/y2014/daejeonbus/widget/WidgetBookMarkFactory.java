/*
 * Supplies the rows of a home-screen bookmark list widget and drives the widget's header, reload
 * button and status text. BookMarkLoadTask runs each load. Its f reads bookmarks from BusDatabase,
 * its o turns each step code into spinner and message changes sent as partial updates, and its m
 * stores the list and calls updateAppWidgetView. updateAppWidgetView binds the adapter and click
 * intents and pushes the full views. That push makes the host call onDataSetChanged again, so the
 * doNotReload flag set in m lets that one call pass without starting a new load. The host then
 * reads rows from bookMarks through getCount and getViewAt.
 */
package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class WidgetBookMarkFactory implements RemoteViewsService.RemoteViewsFactory {

    public static String TAG = WidgetBookMarkFactory.class.getSimpleName();

    /**
     * Stays 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, when the creating intent has no
     * widget id extra. It keys the preferences file, the PendingIntent request codes and every
     * widget update.
     */
    private int appWidgetId = 0;
    private int pageSize = 10;
    private int lastIndex = pageSize - 1;
    private Context context;
    /**
     * Null before the first load, during a reload and after a failed load, so getCount returns 0
     * and the host shows tvMessage as the empty view. Otherwise it holds the list the last
     * finished load returned.
     */
    private ArrayList<BaseVo> bookMarks;
    /**
     * Set by m after each load and cleared by the next onDataSetChanged. This stops the
     * data-changed notification from updateAppWidgetView from starting another load in an endless
     * cycle.
     */
    private boolean doNotReload;
    private AppWidgetManager appWidgetManager;
    /**
     * Views for the whole widget, not a single row: progress steps and updateAppWidgetView add
     * actions to this one object.
     */
    private RemoteViews widgetViews;
    BookMarkLoadTask loadTask;   // 즐겨찾기 조회

    public WidgetBookMarkFactory(Context context, Intent intent) {
        DebugLog.i(TAG, "오후 2:48_58_WidgetBookMarkFactory=");
        this.context = context;
        // Without the extra, the id keeps its default of 0, and updateAppWidgetView then only logs
        // instead of pushing views.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    // 즐겨찾기 위젯 리로딩
    void reloadBookMarks() {
        // Clearing the list first makes getCount report 0 while the new load runs.
        bookMarks = null;
        // Each load starts from a fresh views object, so actions do not pile up over the widget's
        // life: the steps of this load go out as partial updates, updateAppWidgetView pushes them all.
        widgetViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);

        // Only one load is kept: a running one is cancelled and dropped before the next one
        // starts.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new BookMarkLoadTask();
        // The single empty string becomes params[0] in f and is passed to selectBookMark.
        loadTask.executeOnExecutor(h.a.a.a_2.getThreadPoolExecutor(), new String[]{""});
    }

    @Override
    public void onCreate() {
        DebugLog.i(TAG, "WidgetBookMarkFactory onCreate ");

        bookMarks = null;
        // updateAppWidgetView and o both use this manager, so onCreate has to run before any load
        // starts.
        appWidgetManager = AppWidgetManager.getInstance(context);
        widgetViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);
    }

    @Override
    public void onDataSetChanged() {
        DebugLog.i(TAG, "오후 2:28_212_onDataSetChanged=mDoNotReload=" + doNotReload);

        // A load's own data-changed notification lands here: the flag is cleared and nothing
        // reloads. Any other call, including the first one after onCreate, starts a fresh load.
        if(doNotReload) {
            doNotReload = false;
        } else {
            reloadBookMarks();
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.i(TAG, "WidgetBookMarkFactory onDestroy ");

        // Any running load is cancelled and released, as in reloadBookMarks.
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public int getCount() {
        return bookMarks == null ? 0 : bookMarks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Positions outside the current list, or a call made while a reload has bookMarks set to
        // null, return null instead of raising an index error.
        if (bookMarks == null || position < 0 || position >= bookMarks.size()) return null;
        BaseVo vo = bookMarks.get(position);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.adapter_widget_bookmark);

        BaseVo voRoute = vo.getVoRoute();
        // Missing parts become empty strings, and the suffix forms carry their own " / " or "-"
        // separator, so the concatenations below leave no stray separators.
        String region = TextUtils.isEmpty(vo.getRegion()) ? "" : vo.getRegion();
        String metroName = BusUtils.getRegionMetroName(region);
        String stationQr = TextUtils.isEmpty(vo.getStationQr()) ? "" : "-" + vo.getStationQr();
        String stationName = TextUtils.isEmpty(vo.getStationName()) ? "" : vo.getStationName();
        String stationNameSuffix = TextUtils.isEmpty(vo.getStationName()) ? "" : " / " + vo.getStationName();
        String stationArea = TextUtils.isEmpty(vo.getStationArea()) ? "" : " / " + vo.getStationArea();
        String type = TextUtils.isEmpty(vo.getStationType()) ? "" : " / " + BusUtils.getStationTypeName(vo.getStationType());

        String routeNo = TextUtils.isEmpty(voRoute.getRouteNumber()) ? "" : voRoute.getRouteNumber();
        String routeType = TextUtils.isEmpty(voRoute.getRouteType()) ? "" : voRoute.getRouteType();
        String routeTypeName = TextUtils.isEmpty(routeType) ? "" : BusUtils.getRouteTypeName(routeType);
        String routeArea = TextUtils.isEmpty(voRoute.getRouteArea()) ? "" : " / " + voRoute.getRouteArea();


        rv.setTextViewText(R.id.tvViewName, vo.getViewName());

        // Save type chooses the label and the stripe color. A region "000" route with number 102
        // shows "[102]". Other routes show, for example, "[T] 102 / A" for type name T and area A.
        // The name text takes the route type's color.
        if ("routeId".equals(vo.getSaveType())) {//노선
            switch (region) {
                case "000":
                    rv.setTextViewText(R.id.tvSaveKey, "[" + routeNo + "]");
                    rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.brown500));
                    break;

                default:
                    rv.setTextViewText(R.id.tvSaveKey, "[" + routeTypeName + "] " + routeNo + routeArea);
                    rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.blue));
                    break;
            }
            rv.setInt(R.id.tvViewName, "setTextColor", Color.parseColor(BusUtils.getRouteTypeColor(routeType)));
        } else if ("stationId".equals(vo.getSaveType())) {//정류장
            switch (region) {
                case "000":
                    rv.setTextViewText(R.id.tvSaveKey,
                            "[" + (TextUtils.isEmpty(vo.getStationType()) ? "" : BusUtils.getMetroTypeName(vo.getStationType())) + stationQr + "] " + stationName);
                    rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.bluegray500));
                    break;

                default:
                    rv.setTextViewText(R.id.tvSaveKey, "[" + metroName + stationQr + "] " + stationName + stationArea + type);
                    rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.green500));
                    break;
            }
            rv.setInt(R.id.tvViewName, "setTextColor", ContextCompat.getColor(context, R.color.black));
        } else if ("routeId_stationId".equals(vo.getSaveType())) {
            rv.setTextViewText(R.id.tvSaveKey, "[" + metroName + stationQr + "] " + routeNo + stationNameSuffix + stationArea + type);
            rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.orange500));
            rv.setInt(R.id.tvViewName, "setTextColor", ContextCompat.getColor(context, R.color.black));
        } else {
            rv.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(context, R.color.orange500));
            rv.setInt(R.id.tvViewName, "setTextColor", ContextCompat.getColor(context, R.color.black));
        }

        //마지막 검색일자
        String date = vo.getRegSelectDate();
        // The label shows regSelectDate unless regDate parses and lies 0 to 3 days before today.
        // For example, a diff of 2 gives "2" followed by the days-ago string. A parse failure
        // keeps the raw regSelectDate.
        String regDate = vo.getRegDate();
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
            // Both dates are reduced to yyyyMMdd so the day difference ignores the time of day.
            SimpleDateFormat viewFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            Date fromDate = fromFormat.parse(regDate);
            String regDay = viewFormat.format(fromDate);
            String today = viewFormat.format(new Date());

            int diff = (int) BusUtils.diffOfDate(regDay, today);

            switch (diff) {
                case 0:
                    date = context.getResources().getString(R.string.msg_today);
                    break;
                case 1:
                    date = context.getResources().getString(R.string.msg_yesterday);
                    break;
                case 2:
                    date = diff + context.getResources().getString(R.string.msg_day_ago);
                    break;
                case 3:
                    date = diff + context.getResources().getString(R.string.msg_day_ago);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
        }

        // The date text and the last search time share the cell on two lines.
        rv.setTextViewText(R.id.tvDate, date + "\n" + vo.getRegSelectTime());

        // Next, set a fill-intent, which will be used to fill in the pending intent template
        // that is set on the list in updateAppWidgetView.
        Bundle extras = new Bundle();
        // These extras are merged into the template set on the list in updateAppWidgetView, so a
        // tap on this row broadcasts ACTION_LIST5 with this row's VO inside the "bundle" extra.
        extras.putInt("appWidgetId", appWidgetId);
        extras.putParcelable("VO", vo);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        // Return the RemoteViews object.
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates adapter_widget_bookmark, so there is one view type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position in the current list, not something taken from the bookmark.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds the list to WidgetBookMarkService, sets the three click broadcasts and the saved
     * colors, then notifies list data and pushes the full views. m calls it after every load.
     */
    void updateAppWidgetView(Context context) {
        DebugLog.i(TAG, "abcdefg오후 9:59_286_updateAppWidgetView=" + appWidgetId);

        // tvMessage shows whenever the adapter has no rows, which covers both an empty load and a
        // failed one.
        widgetViews.setEmptyView(R.id.list, R.id.tvMessage);

        // ListView Bind
        Intent svcIntent = new Intent(context, WidgetBookMarkService.class);
        svcIntent.putExtra("appWidgetId", appWidgetId);
        // Putting the intent's own URI into its data makes intents for different widget ids
        // unequal, so they are not merged. The appWidgetId request code does the same for the
        // PendingIntents below.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        widgetViews.setRemoteAdapter(R.id.list, svcIntent);

        //ListView Click Intent
        Intent clickIntent = new Intent(context, WidgetBookMark.class);
        clickIntent.setAction(WidgetActions.ACTION_LIST5);
        clickIntent.putExtra("appWidgetId", appWidgetId);
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT replaces the extras when a matching PendingIntent already exists.
        PendingIntent clickPIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widgetViews.setPendingIntentTemplate(R.id.list, clickPIntent);

        //새로고침 버튼 Click Intent
        Intent reloadIntent = new Intent(context, WidgetBookMark.class);
        reloadIntent.setAction(WidgetActions.ACTION_RELOAD5);
        reloadIntent.putExtra("appWidgetId", appWidgetId);
        reloadIntent.setData(Uri.parse(reloadIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent reloadPIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ibReRoad, reloadPIntent);

        //헤더 Click Intent
        Intent startIntent = new Intent(context, WidgetBookMark.class);
        startIntent.setAction(WidgetActions.ACTION_START5);
        startIntent.putExtra("appWidgetId", appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent mStartPIntent = PendingIntent.getBroadcast(context, appWidgetId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.tvStationTitle, mStartPIntent);

        // Per-widget settings are read from a file named after the id, for example widget_pref_7
        // for widget 7. A null result shows the widget error text instead of applying colors.
        BaseVo widgetVo = (BaseVo) AppPreferences.readObjectFromFile(context, "widget_pref_" + appWidgetId);

        if (widgetVo != null) {
            //백그라운드 색
            int bgColor = Color.parseColor("#00ffffff");
            // A color string is parsed only after HexColorValidator accepts it, because
            // Color.parseColor throws on bad input. Otherwise the fully transparent default stays.
            if (BusUtils.HexColorValidator(widgetVo.getColorTitle())) {
                bgColor = Color.parseColor(widgetVo.getColorTitle());
            }

            //백그라운드 색
            int contentBgColor = Color.parseColor("#00ffffff");
            if (BusUtils.HexColorValidator(widgetVo.getColorContent())) {
                contentBgColor = Color.parseColor(widgetVo.getColorContent());
            }

            widgetViews.setInt(R.id.ibReRoad, "setBackgroundColor", bgColor);
            widgetViews.setInt(R.id.tvStationTitle, "setBackgroundColor", bgColor);
            widgetViews.setInt(R.id.list, "setBackgroundColor", contentBgColor);

            widgetViews.setTextViewText(R.id.tvStationTitle, context.getString(R.string.app_name)
                    + " "
                    + context.getString(R.string.bookmark));
        } else {
            DebugLog.i(TAG, "오전 8:07_207_updateAppWidgetView=_vo가 null 임");
            widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            widgetViews.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
        }

        // With id 0 no widget can be addressed, so the notification and the full push are skipped
        // and only a log line is written.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            DebugLog.i(TAG, "오후 5:52_340_updateAppWidgetView appWidgetId=" + appWidgetId);
            // Notifying first makes the host call onDataSetChanged, which finds doNotReload set
            // and keeps the list just loaded.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        } else {
            DebugLog.i(TAG, "오전 9:43_342_updateAppWidgetView=appWidgetId 가 0임");
        }
    }

    //즐겨찾기 불러오기 테스크
    private class BookMarkLoadTask extends h.a.a.a_2<String, String, ArrayList<BaseVo>> {
        /**
         * Set only when the database read throws. m then leaves bookMarks null.
         */
        private Exception loadError;

        // 취소됨
        @Override
        protected void k() {
            super.k();
            // Code 3 with an empty message hides the spinner and shows a blank tvMessage.
            r(new String[]{"3", ""});
            DebugLog.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");
        }

        // 실행 전
        @Override
        protected void n() {
            super.n();
        }

        // 백그라운드 조회
        @Override
        protected ArrayList<BaseVo> f(String... params) {
            // Code 1 shows the spinner and the loading text before the query runs.
            r(new String[]{"1"});

            ArrayList<BaseVo> vos = new ArrayList<>();

            try {
                vos = BusDatabase.getInstance(context).selectBookMark(params[0]);

                // An empty result sends code 4, which shows the no-bookmark text. Any rows send
                // code 2, which hides both the spinner and the message.
                if (vos.size() == 0) {
                    r(new String[]{"4"});
                } else {
                    r(new String[]{"2"});
                }
            } catch (Exception e) {
                loadError = e;
                vos = new ArrayList<>();
                e.printStackTrace();

                String message = context.getString(R.string.msg_data_try_again_later);
                // An ErrorException's message is taken as an error code and mapped to its text.
                // Other failures keep the generic try-again string.
                if (loadError instanceof ErrorException) {
                    message = ErrorCodeMessages.getErrorMessage(loadError.getMessage());
                }
                r(new String[]{"3", message});
            }
            return vos;
        }

        // 조회 완료
        @Override
        protected void m(ArrayList<BaseVo> vos) {
            super.m(vos);
            // Has to be set before updateAppWidgetView, because that method's data-changed
            // notification triggers onDataSetChanged.
            doNotReload = true;

            if (loadError != null) {
                // On failure the list stays null instead of taking the empty replacement list. In
                // both cases getCount reports 0.
                bookMarks = null;
            } else {
                bookMarks = vos;
            }
            updateAppWidgetView(context);

        }

        // 진행 상태 표시
        @Override
        protected void o(String... values) {
            super.o(values);

            // values[1] is read only for code 3; every place that sends code 3 passes two values.
            switch (values[0]) {
                case "1": //데이터 받아오는중
                    widgetViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;
                case "2": //데이터 받아오기완료
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    widgetViews.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3": //데이터 실패
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, values[1]);
                    break;
                case "4": //데이터 없음
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_bookmark_no));
                    break;
                default:
                    break;
            }
            // Each progress step is pushed on top of the shown widget view, so the state text shows
            // before the list data arrives.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, widgetViews);
        }
    }

}
