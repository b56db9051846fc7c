/*
 * Shows a metro station's next departures from a stored timetable, with up to three trains in each
 * of two directions, and refreshes them on a repeating timer. The station comes either as a
 * parcelable "VO" extra or as region and station id extras from a pinned shortcut, which onCreate
 * resolves through InfoDatabase. onResume starts a Timer. Each tick runs on the main thread and
 * starts MetroTimeTask to rebuild the list and CountdownTask to count the seconds to the next
 * tick; onPause and onDestroy cancel them. Each background job is kept in one field, and its
 * starter method cancels the previous instance before launching a new one on BaseAsyncTask's
 * shared executor. Buttons add or remove a bookmark, pin a shortcut, open the timetable, line map
 * or station location, or show a station facility popup.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import custom.recyclerview.decoration.StickyHeaderDecoration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.daejeonbus.adapter.ArrivalTimeAdapter;
import com.bravitra.agplove53.y2014.daejeonbus.adapter.RouteMenuAdapter;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.api.StationRepository;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DateUtil;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.DividerDecoration;
import com.bravitra.agplove53.y2014.daejeonbus.util.LocaleContextWrapper;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.bravitra.agplove53.y2014.daejeonbus.vo.StationInfoVo;

import helper.async.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is both the swipe-refresh listener and the single click listener for every button
 * that onCreate registers, so onClick routes by view id.
 */
public class MetroStationReal extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static String TAG = MetroStationReal.class.getSimpleName();

    /**
     * The countdown task, the Timer and its current TimerTask. timerStart replaces the last two
     * and cancelTimers clears all three. A queued tick checks countTimer for null to learn whether
     * the timer was cancelled.
     */
    CountdownTask countTask;
    Timer countTimer;
    TimerTask countTimerTask;

    /**
     * Each field holds at most one running task of its kind; the matching starter method cancels
     * and replaces it, and cancelTasks clears only the bookmark and timetable tasks.
     */
    BookMarkCheckTask bookMarkTask;
    MetroTimeTask metroTimeTask;
    LocationTask locationTask;
    StationInfoTask stationInfoTask;

    /**
     * The station on screen. onCreate and setVoStart replace it, and every task reads it from its
     * background thread when it runs, not when it is started.
     */
    BaseVo stationVo = new BaseVo();
    /**
     * Filled in onCreate from the station's nested route when the "VO" extra carries one;
     * otherwise it stays an empty BaseVo.
     */
    BaseVo routeVo = new BaseVo();
    private ArrivalTimeAdapter timeAdapter;
    private RouteMenuAdapter menuAdapter;
    private RecyclerView recyclerView;

    private AdView adView;
    private LinearLayoutManager layoutManager;
    private PopupWindow infoPopup;

    RelativeLayout titleLayout;
    TextView titleText;
    /**
     * Sticky headers for the arrival list. They are cached, so the adapter observer in onCreate
     * invalidates them on every data change.
     */
    StickyHeaderDecoration headerDecoration;
    RouteListTask routeListTask;
    /**
     * One static Toast for every message on this screen. Each caller creates it only when it is
     * null; otherwise it swaps the text and shows the same instance again.
     */
    public static Toast mToast = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context can only be set once, so the locale wrapper has to be applied here,
        // before super, for resources to load in the language the app chose.
        String language = BusUtils.setAppLocaleOreo(newBase);
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, language));
    }

    /**
     * Cancels the running countdown before starting a fresh one. The countdown loop checks
     * isCancelled once per second, so an old countdown stops within about a second instead of
     * racing the new one on the shared progress bar and text.
     */
    public void callCountTask() {
        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;
        }
        countTask = new CountdownTask();
        countTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), new Integer[]{});
    }

    /**
     * The type is passed on as the task's only parameter. LocationTask opens the map only when it
     * is 1, which is the value the place button sends.
     */
    public void callLocationTask(int type) {
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        locationTask = new LocationTask();
        locationTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), new Integer[]{type});
    }

    /**
     * Reloads the horizontal route menu. It is called from onCreate and again after each timetable
     * load while a transfer id is set.
     */
    public void callMenuListTask() {
        if (routeListTask != null) {
            routeListTask.cancel(true);
            routeListTask = null;
        }
        routeListTask = new RouteListTask();
        routeListTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());
    }

    /**
     * Returns whatever station is current at call time, which setVoStart can later replace.
     */
    public BaseVo getVo() {
        return stationVo;
    }

    SwipeRefreshLayout swipeRefresh;
    TextView stationName, stationNameSub, stationInfo, regionText, stationQrText, stationAreaText, stationTypeText, routeDestText, messageText;
    TextView countText, beforeStationText, afterStationText;
    AppCompatImageButton beforeButton, shortCutButton, placeButton, addFavoriteButton, removeFavoriteButton, refreshButton, infoButton;
    Button timeTableButton, lineMapButton, moveButton;
    ProgressBar loadingBar, countBar;
    FloatingActionButton refreshFab;

    /**
     * Builds a new popup for each info request and anchors it below the info button. The views are
     * filled after the popup is shown, and that is fine because setText updates a window that is
     * already visible.
     */
    public void initPopupWindow(StationInfoVo infoVo) {
        DebugLog.i(TAG, "오후 4:20_1344=" + infoVo.toString());
        View popupView = getLayoutInflater().inflate(R.layout.activity_station_real_popup, null);
        infoPopup = new PopupWindow(popupView);
        infoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        infoPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoPopup.setFocusable(true);
        // For PopupWindow, -1 selects the default animation; 0 would turn animation off.
        infoPopup.setAnimationStyle(-1);
        infoPopup.showAsDropDown(infoButton, 0, 0);

        TextView ADDRESS = popupView.findViewById(R.id.ADDRESS);
        TextView BRANCH_OFFICE_NM = popupView.findViewById(R.id.BRANCH_OFFICE_NM);
        TextView TOILET = popupView.findViewById(R.id.TOILET);
        TextView TEL = popupView.findViewById(R.id.TEL);
        TextView FAX = popupView.findViewById(R.id.FAX);
        TextView MINWON = popupView.findViewById(R.id.MINWON);
        TextView INFOTESK = popupView.findViewById(R.id.INFOTESK);
        TextView CULTURE = popupView.findViewById(R.id.CULTURE);
        TextView TICKET = popupView.findViewById(R.id.TICKET);
        TextView OBSTACLE = popupView.findViewById(R.id.OBSTACLE);
        TextView MEETPLACE = popupView.findViewById(R.id.MEETPLACE);
        TextView PARKING = popupView.findViewById(R.id.PARKING);
        TextView OFFICE = popupView.findViewById(R.id.OFFICE);
        TextView NURSING = popupView.findViewById(R.id.NURSING);
        TextView ELEVATOR = popupView.findViewById(R.id.ELEVATOR);
        TextView ESCALATOR = popupView.findViewById(R.id.ESCALATOR);
        TextView WHEELCHAIR = popupView.findViewById(R.id.WHEELCHAIR);
        TextView MUIN = popupView.findViewById(R.id.MUIN);
        TextView SPEEDNATE = popupView.findViewById(R.id.SPEEDNATE);
        TextView BICYCLE = popupView.findViewById(R.id.BICYCLE);
        TextView URE = popupView.findViewById(R.id.URE);

        // Each facility field is copied as it stands; a null value shows as empty text.
        ADDRESS.setText(infoVo.getADDRESS());
        BRANCH_OFFICE_NM.setText(infoVo.getBRANCH_OFFICE_NM());
        TOILET.setText(infoVo.getTOILET());
        TEL.setText(infoVo.getTEL());
        FAX.setText(infoVo.getFAX());
        MINWON.setText(infoVo.getMINWON());
        INFOTESK.setText(infoVo.getINFOTESK());
        CULTURE.setText(infoVo.getCULTURE());
        TICKET.setText(infoVo.getTICKET());
        OBSTACLE.setText(infoVo.getOBSTACLE());
        MEETPLACE.setText(infoVo.getMEETPLACE());
        PARKING.setText(infoVo.getPARKING());
        OFFICE.setText(infoVo.getOFFICE());
        NURSING.setText(infoVo.getNURSING());
        ELEVATOR.setText(infoVo.getELEVATOR());
        ESCALATOR.setText(infoVo.getESCALATOR());
        WHEELCHAIR.setText(infoVo.getWHEELCHAIR());
        MUIN.setText(infoVo.getMUIN());
        SPEEDNATE.setText(infoVo.getSPEEDNATE());
        BICYCLE.setText(infoVo.getBICYCLE());
        URE.setText(infoVo.getURE());

        Button btnOk = popupView.findViewById(R.id.btnOk);
        // The OK button dismisses only this popup instance, which the infoPopup field points to
        // until the next request replaces it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoPopup.dismiss();
            }
        });

    }

    /**
     * Starts a background lookup of the current station's bookmark key. Its result decides which
     * of the add and remove favourite buttons is visible.
     */
    void checkBookMark() {
        if (bookMarkTask != null) {
            bookMarkTask.cancel(true);
            bookMarkTask = null;
        }
        bookMarkTask = new BookMarkCheckTask();
        bookMarkTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), new String[0]);
    }

    /**
     * Plays the reverse slide so leaving mirrors the animation used when screens are opened from
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    /**
     * The default title is built before the switch for every click, though only the bookmark and
     * shortcut dialogs use it.
     */
    @Override
    public void onClick(View view) {

        BusUtils.getRegionName(stationVo.getRegion());
        String sSTATION_TYPE = "";
        String sSTATION_TYPE_NM = "";
        String sSTATION_QR = "";
        String sSTATION_NM = "";
        if (!TextUtils.isEmpty(stationVo.getStationType())) {
            sSTATION_TYPE = stationVo.getStationType();
            sSTATION_TYPE_NM = BusUtils.getMetroTypeName(sSTATION_TYPE);
        }
        if (!TextUtils.isEmpty(stationVo.getStationQr())) {
            sSTATION_QR = "-" + stationVo.getStationQr();
        }
        if (!TextUtils.isEmpty(stationVo.getStationName()))
            sSTATION_NM = " " + stationVo.getStationName();

        // For example, type name T, station code 101 and name Central give "[T-101] Central". With
        // no code and no name the result is "[T]".
        String sTitle = "[" + sSTATION_TYPE_NM + sSTATION_QR + "]" + sSTATION_NM;

        switch (view.getId()) {
            case R.id.btnAddFavorite: {
                // Asks for a bookmark title, prefilled with the default title. The same text is
                // the hint, so clearing the field still falls back to the default.
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setMessage(getString(R.string.msg_bookmark_insert));
                final EditText input = new EditText(this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                input.setText(sTitle);
                input.setHint(sTitle);
                input.setTextColor(ContextCompat.getColor(this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                alt_bld.setView(input);
                alt_bld.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newTitle = input.getText().toString();
                        if (TextUtils.isEmpty(newTitle))
                            newTitle = input.getHint().toString();

                        // The nested route is replaced with an empty one, so the bookmark stores
                        // the station alone. The key is station id followed by sub id, the same
                        // key that BookMarkCheckTask and the remove branch use.
                        stationVo.setVoRoute(new BaseVo());
                        BusDatabase.getInstance(MetroStationReal.this).
                                insertBookMark("stationId", stationVo.getStationId() + stationVo.getStationIdSub(), newTitle, stationVo, false);
                        if (mToast == null) {
                            mToast = Toast.makeText(MetroStationReal.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                        } else {
                            mToast.setText(R.string.msg_bookmark_insert_ok);
                        }
                        mToast.show();
                        // The buttons are swapped straight away, without rerunning
                        // BookMarkCheckTask.
                        removeFavoriteButton.setVisibility(View.VISIBLE);
                        addFavoriteButton.setVisibility(View.GONE);
                    }
                });
                alt_bld.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alt_bld.create();
                // Clearing these window flags lets the EditText inside the dialog take focus, and
                // the soft-input mode opens the keyboard as soon as the dialog shows.
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
                // The message TextView exists only after show(), so its size can only be set here.
                TextView tv = alert.findViewById(android.R.id.message);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            break;
            case R.id.btnRemoveFavorite: {

                // Asks before deleting. On success the add button comes back; if the delete
                // reports false, an error toast shows and the remove button stays.
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setMessage(getString(R.string.msg_bookmark_remove));
                alt_bld.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        boolean result = BusDatabase.getInstance(MetroStationReal.this).
                                deleteBookMarkKey(stationVo.getRegion(), "stationId", stationVo.getStationId() + stationVo.getStationIdSub());
                        if (result) {
                            if (mToast == null) {
                                mToast = Toast.makeText(MetroStationReal.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(R.string.msg_bookmark_remove_ok);
                            }
                            mToast.show();
                            removeFavoriteButton.setVisibility(View.GONE);
                            addFavoriteButton.setVisibility(View.VISIBLE);
                        } else {
                            if (mToast == null) {
                                mToast = Toast.makeText(MetroStationReal.this, R.string.msg_error, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(R.string.msg_error);
                            }
                            mToast.show();
                            removeFavoriteButton.setVisibility(View.VISIBLE);
                            addFavoriteButton.setVisibility(View.GONE);
                        }
                    }
                });
                alt_bld.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.show();
                TextView tv = alert.findViewById(android.R.id.message);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            }
            break;
            // Both refresh controls restart the timer, so the next load happens after 100 ms and
            // the interval count starts again from there.
            case R.id.btnRefresh:
            case R.id.fabRefresh: {
                timerStart();
            }
            break;

            // Passes type 1 so that LocationTask opens the map for this station.
            case R.id.btnPlace: {
                callLocationTask(1);
            }
            break;

            // Fetches the facility details in the background; the popup opens only if the fetch
            // returns a station code.
            case R.id.btnInfo: {
                loadStationInfo();
            }
            break;

            // The move button appears only when MetroTimeTask shows a message, and it leads to the
            // same timetable screen as the timetable button, carrying the whole station.
            case R.id.btnMove:
            case R.id.btnTimeTable: {
                Intent intent = new Intent(this, MetroTimeTable.class);
                intent.putExtra("VO", (Parcelable) stationVo);
                startActivity(intent);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
            }
            break;

            case R.id.btnLineMap: {

                // The line map opens in the in-app browser; the TYPE extra tells it which page to
                // load.
                Intent intent = new Intent(this, WebBrowser.class);
                intent.putExtra("TYPE", "MetroLineMap");
                startActivity(intent);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

            }
            break;

            case R.id.btnBefore: {
                // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity and finishes the
                // activities above it, this one included, instead of stacking a new copy.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
            }
            break;

            case R.id.btnShortCut: {


                // Same title dialog as the bookmark. An empty entry falls back to the default
                // title, and the result becomes the shortcut's short label.
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setMessage(getString(R.string.msg_shortcut_insert));
                final EditText input = new EditText(this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                input.setText(sTitle);

                input.setHint(sTitle);
                input.setTextColor(ContextCompat.getColor(this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                alt_bld.setView(input);
                alt_bld.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newTitle = input.getText().toString();
                        if (TextUtils.isEmpty(newTitle))
                            newTitle = input.getHint().toString();

                        // A shortcut's extras must be persistable, so it carries the station's
                        // keys; onCreate looks the station up again.
                        Intent intent = new Intent(MetroStationReal.this, MetroStationReal.class).setAction(Intent.ACTION_VIEW)
                                .putExtra("REGION", stationVo.getRegion()).putExtra("STATION_ID", stationVo.getStationId());
                        // The shortcut id is region followed by station id, so pinning the same
                        // station again reuses that id. No callback intent is passed, so nothing
                        // is told whether the launcher accepted the pin.
                        ShortcutManagerCompat.requestPinShortcut(MetroStationReal.this,
                                new ShortcutInfoCompat.Builder(MetroStationReal.this, stationVo.getRegion() + stationVo.getStationId())
                                        .setShortLabel(newTitle).setIcon(IconCompat.createWithResource(MetroStationReal.this, R.drawable.ic_placeholder))
                                        .setIntent(intent).build(), null);
                    }
                });
                alt_bld.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
                TextView tv = alert.findViewById(android.R.id.message);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_station_real);
        // Resets the shared Toast with empty text, so later messages mostly take the setText path.
        mToast = Toast.makeText(MetroStationReal.this, "", Toast.LENGTH_SHORT);

        // A "VO" extra comes from in-app navigation. Without it the activity was opened from a
        // pinned shortcut, and the station is rebuilt from the REGION and STATION_ID extras.
        if (getIntent().hasExtra("VO")) {

            DebugLog.i(TAG, "오전 11:44_118_onCreate=");
            stationVo = getIntent().getParcelableExtra("VO");
            // The route is copied only when the parcel carried a non-empty one; otherwise routeVo
            // keeps its empty default.
            if (!BusUtils.objectisEmpty(stationVo.getVoRoute())) {
                routeVo = stationVo.getVoRoute();
            }


        } else {
            DebugLog.i(TAG, "오전 11:44_120_onCreate=");
            stationVo = InfoDatabase.getInstance(this).getStationIdPk(1, getIntent().getStringExtra("REGION"), getIntent().getStringExtra("STATION_ID"), "");
        }


        swipeRefresh = findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rvBodyList);
        // Stable ids on the adapter let RecyclerView match rows across the full-list swaps made by
        // updateArrayList.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        timeAdapter = new ArrivalTimeAdapter(this, new ArrayList<BaseVo>(), 1);
        timeAdapter.setHasStableIds(true);
        recyclerView.setAdapter(timeAdapter);

        // headerDecoration is assigned a few lines below. This works because onChanged only fires
        // on later data changes, by which time the field is set.
        timeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });

        final DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration), DividerItemDecoration.VERTICAL, 2);
        recyclerView.addItemDecoration(dividerDecoration);
        headerDecoration = new StickyHeaderDecoration(timeAdapter);
        recyclerView.addItemDecoration(headerDecoration);

        // Hides the refresh button while the list moves and shows it again once scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Because && binds tighter than ||, this hides the button on any downward scroll,
                // and on an upward scroll only if it is currently shown.
                if (dy > 0 || dy < 0 && refreshFab.isShown())
                    refreshFab.hide();
            }
        });

        beforeStationText = findViewById(R.id.tvBeforeStationName);
        afterStationText = findViewById(R.id.tvAfterStationName);
        messageText = findViewById(R.id.tvMessage);

        countText = findViewById(R.id.tvCount);

        stationName = findViewById(R.id.tvStationName);
        stationNameSub = findViewById(R.id.tvStationNameSub);
        stationInfo = findViewById(R.id.tvStationInfo);
        regionText = findViewById(R.id.tvRegion);
        stationQrText = findViewById(R.id.tvStationQr);
        stationAreaText = findViewById(R.id.tvStationArea);
        stationTypeText = findViewById(R.id.tvStationType);
        routeDestText = findViewById(R.id.tvRouteDestName);

        timeTableButton = findViewById(R.id.btnTimeTable);
        timeTableButton.setOnClickListener(this);

        lineMapButton = findViewById(R.id.btnLineMap);
        lineMapButton.setOnClickListener(this);

        moveButton = findViewById(R.id.btnMove);
        moveButton.setOnClickListener(this);

        infoButton = findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(this);


        // updateStationHeader writes into the header TextViews found above, so it has to run after
        // them.
        updateStationHeader();

        RecyclerView rvMenu = findViewById(R.id.rvMenuList);
        rvMenu.setHasFixedSize(true);
        rvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new RouteMenuAdapter(this, new ArrayList<BaseVo>());
        menuAdapter.setHasStableIds(true);
        rvMenu.setAdapter(menuAdapter);

        // A static value shared with the rest of the app. After each timetable load, MetroTimeTask
        // reloads the route menu while this is non-empty. An empty temp value clears it.
        AppConfig.S_STATION_TRANSFER_ID = (!TextUtils.isEmpty(stationVo.getStationTemp())) ? stationVo.getStationTemp() : "";
        callMenuListTask();

        loadingBar = findViewById(R.id.pbLoading);
        countBar = findViewById(R.id.pdCount);
        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        beforeButton = findViewById(R.id.btnBefore);
        beforeButton.setOnClickListener(this);

        shortCutButton = findViewById(R.id.btnShortCut);
        shortCutButton.setOnClickListener(this);

        placeButton = findViewById(R.id.btnPlace);
        placeButton.setOnClickListener(this);

        removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);

        addFavoriteButton = findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(this);

        // Runs after the favourite buttons are found, because the task's result toggles them.
        checkBookMark();

        titleLayout = findViewById(R.id.RLTitle);
        titleText = findViewById(R.id.actvTitle);
        // Themes other than white get a coloured title bar with white text; white keeps the
        // layout's own colours.
        String mTheme = new AppPreferences(this).getString("S_APP_THEME", "white");
        if (!"white".equals(mTheme)) {
            //  상태 bar 배경
            titleLayout.setBackgroundColor(BusUtils.getThemeColor(this, R.attr.colorPrimary));
            //  title 글자색
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Ads start last, after the list, header and buttons are set up.
        initAds();

    }


    /**
     * A swipe restarts the timer. MetroTimeTask's progress code "1" turns the refresh spinner on
     * and code "2" turns it off.
     */
    @Override
    public void onRefresh() {
        timerStart();
    }

    /**
     * On every resume, the ad resumes, the delay notice may show, and the refresh timer restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        //  7시부터 9시까지
        if (BusUtils.getTimeBoolean(7, 0, 9, 0)) {

            // The notice shows only inside the time window checked above, and only until the user
            // taps its close action, which stores false under this key.
            if (new AppPreferences(this).getBoolean("MetroStationReal_SnackBar", true)) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_metro_delay, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                // Raises the snackbar 60 dp from the bottom and stretches it to full width. It
                // assumes the snackbar sits in a FrameLayout, as the cast requires.
                params.bottomMargin = BusUtils.getDpToPixel(this, 60);
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                snackbarView.setLayoutParams(params);
                snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_background_color));
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                TextView tvAction = snackbarView.findViewById(R.id.snackbar_action);
                tvAction.setTextColor(Color.YELLOW);
                tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
                snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AppPreferences(MetroStationReal.this).saveBoolean("MetroStationReal_SnackBar", false);
                    }
                });
                snackbar.show();

            }


        }

        // Clears any leftover timer and countdown, then schedules a fresh timer whose first tick
        // comes 100 ms later.
        cancelTimers();
        timerStart();
    }

    /**
     * A new tap cancels a pending info fetch, so only the latest request can open the popup.
     */
    void loadStationInfo() {
        if (stationInfoTask != null) {
            stationInfoTask.cancel(true);
            stationInfoTask = null;
        }
        stationInfoTask = new StationInfoTask();
        stationInfoTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), new String[0]);
    }

    /**
     * Called by each timer tick. A tick that arrives while a load is still running cancels that
     * load and starts a new one.
     */
    void loadMetroTime() {
        if (metroTimeTask != null) {
            metroTimeTask.cancel(true);
            metroTimeTask = null;
        }

        metroTimeTask = new MetroTimeTask();
        metroTimeTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor(), new String[0]);
    }


    protected void initAds() {
        // MobileAds.initialize runs at most once per process. The static flag is cleared right
        // after the first call, so later screens skip it.
        if (AppConfig.B_AD_CHECK) {

            // 1. 애드몹 초기화
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AppConfig.B_AD_CHECK = false;
        }

        // 2. 배너 뷰 생성
        adView = findViewById(R.id.ads);

        // 3. 배너 광고 이벤트 처리를 위한 Listener 추가
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                DebugLog.i(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                int errorCode = adError.getCode();
                switch (errorCode) {

                    case AdRequest.ERROR_CODE_NO_FILL:
                        DebugLog.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + "  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;


                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        DebugLog.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + "  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;

                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        DebugLog.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        DebugLog.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;
                    default:
                        DebugLog.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " " + adError.getMessage());
                        break;
                }
            }
        });

        // Device ids from the admob_test_device_list resource are added to the test list. This
        // configuration is set before loadAd so that the first request uses it.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");

        List<String> deviceIdList = Arrays.asList(getResources().getStringArray(R.array.admob_test_device_list));
        testDeviceIds.addAll(deviceIdList);

        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // 4. 광고 요청
        AdRequest adRequest = new AdRequest.Builder().build();

        // 5. 광고 로딩 시작
        adView.loadAd(adRequest);
    }

    /**
     * Timer.cancel stops future ticks and purge drops the cancelled tasks. Setting countTimer to
     * null makes a tick already posted to the main thread skip its work.
     */
    void cancelTimers() {

        //  카운트다운용
        if (countTimer != null) {
            countTimer.cancel();
            countTimer.purge();
            countTimer = null;
        }
        if (countTimerTask != null) {
            countTimerTask.cancel();
            countTimerTask = null;

        }
        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;

        }

    }

    /**
     * Switches the screen to another station without recreating the activity. Both direction
     * labels are blanked first so the old station's labels do not show with the new data.
     */
    public void setVoStart(BaseVo vo, String sFrom) {


        beforeStationText.setText("");
        afterStationText.setText("");


        // With "A", the new station is looked up by the current station's name within vo's region
        // and route id, which keeps the same stop on another line. With any other value, vo is
        // used as given.
        if ("A".equals(sFrom)) {
            stationVo = InfoDatabase.getInstance(MetroStationReal.this)
                    .getStationIdPk(2, vo.getRegion(), stationVo.getStationName(), vo.getRouteId());
        } else {
            stationVo = vo;
        }

        AppConfig.S_STATION_TRANSFER_ID = (!TextUtils.isEmpty(stationVo.getStationTemp())) ? stationVo.getStationTemp() : "";

        // Empties the list at once, so the old station's trains vanish before the next tick fills
        // in the new ones.
        timeAdapter.updateArrayList(new ArrayList<BaseVo>());

        // The restart order matters: the timer reloads the timetable for the new stationVo, the
        // bookmark check re-reads its key, and the header is redrawn from the new station.
        cancelTimers();
        timerStart();
        checkBookMark();
        updateStationHeader();
    }

    /**
     * Writes the station name into the main line and "type name - code ]" into the code line,
     * behind a "[ " shown in the region view. The area, type and destination views are cleared.
     * Then all three lines are coloured with the line colour.
     */
    void updateStationHeader() {


        String sSTATION_TYPE_NM = "";
        String sSTATION_Q = "";
        String sSTATION_REGION = "[ ";
        String title = "";
        String subTitle = "";


        if (!TextUtils.isEmpty(stationVo.getStationType())) {
            sSTATION_TYPE_NM = stationVo.getStationType();
            sSTATION_TYPE_NM = BusUtils.getMetroTypeName(sSTATION_TYPE_NM);
        }

        if (!TextUtils.isEmpty(stationVo.getStationQr())) {
            sSTATION_Q = " - " + stationVo.getStationQr();
        }

        title = stationVo.getStationName();
        stationName.setText(title);
        regionText.setText(sSTATION_REGION);
        stationQrText.setText("");
        stationAreaText.setText("");
        stationTypeText.setText("");
        routeDestText.setText("");


        // For example, type name T and code 101 give "T - 101 ]". Without a code it is "T ]".
        subTitle = sSTATION_TYPE_NM + sSTATION_Q + " ]";
        stationQrText.setText(subTitle);

        BaseVo routeInfo = InfoDatabase.getInstance(MetroStationReal.this)
                .getRouteInfo(stationVo.getRegion(), stationVo.getStationType(), null);


        // The route's distance field holds the line colour as hex digits without the '#'; for
        // example, "1E90FF" becomes "#1E90FF". An empty field falls back to black. Any other value
        // must be RRGGBB or AARRGGBB digits, or Color.parseColor throws.
        String color = TextUtils.isEmpty(routeInfo.getDistance()) ? "#000000" : "#" + routeInfo.getDistance();
        int textColor = Color.parseColor(color);
        stationName.setTextColor(textColor);
        regionText.setTextColor(textColor);
        stationQrText.setTextColor(textColor);

    }


    /**
     * Schedules the refresh tick: first after 100 ms, then every S_AUTO_RELOAD_TIME seconds, with
     * 60 as the default. For example, "30" gives a period of 30000 ms. The setting must be a
     * positive whole number, because parseInt rejects anything else and Timer rejects a zero
     * period.
     */
    public void timerStart() {
        if (countTimerTask != null) {
            //  카운트 진행중이면 취소하기!!!
            countTimerTask.cancel();
            countTimerTask = null;
        }
        // The replaced task's timer is cancelled too, or its thread would live on.
        if (countTimer != null) {
            countTimer.cancel();
        }

        // A new TimerTask is needed each time, because a TimerTask that has been scheduled once
        // cannot be scheduled again.
        countTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and hands the tick to the main thread, where onPause
                // cancels the tasks; a tick that arrives after that starts nothing. Both calls
                // start background tasks that replace any earlier task of the same kind, so each
                // tick restarts the timetable load and the countdown together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countTimer != null) {
                            loadMetroTime();
                            callCountTask();
                        }
                    }
                });
            }
        };

        // A new Timer is created because the cancelled one above cannot take new tasks.
        countTimer = new Timer();
        String reTime = new AppPreferences(this).getString("S_AUTO_RELOAD_TIME", "60");
        countTimer.schedule(countTimerTask, 100, Integer.parseInt(reTime) * 1000);
    }


    /**
     * Cancels the bookmark and timetable tasks plus the timer and countdown. The station info,
     * location and route list tasks are left to finish.
     */
    void cancelTasks() {


        if (bookMarkTask != null) {
            bookMarkTask.cancel(true);
            bookMarkTask = null;
        }

        if (metroTimeTask != null) {
            metroTimeTask.cancel(true);
            metroTimeTask = null;
        }

        cancelTimers();

    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, and work is cancelled afterwards, so no tick
        // started after this point loads anything.
        if (adView != null)
            adView.pause();
        super.onPause();
        cancelTasks();
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad view before the activity goes away, then cancels any work that is left.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        cancelTasks();
    }

    /**
     * 카운트 다운 설정
     */
    private class CountdownTask extends BaseAsyncTask<Integer, Integer, Boolean> {

        /**
         * Number of seconds to count. It is overwritten in onPreExecute on the main thread before
         * doInBackground reads it.
         */
        int mReloadTime = 60;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            DebugLog.i(TAG, "2018-07-06_오전 7:37_422=카운터 캔슬됨 callCountTask onCancelled");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mReloadTime = Integer.parseInt(new AppPreferences(MetroStationReal.this).getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            publishProgress(0);
            for (int i = 0; i < mReloadTime; i++) {
                if (isCancelled()) {
                    return false;
                }
                publishProgress(i);
                SystemClock.sleep(1000);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            DebugLog.i(TAG, "2018-07-06_오전 7:44_413=" + (result ? "완료" : "취소"));

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Maps the step to a percentage of n-1, so the last step shows 100. For n = 60, step
            // 30 gives 3000 / 59 = 50 and step 59 gives 100.
            int countPer = values[0] * 100 / (mReloadTime - 1);
            countPer = countPer * 100 / 100;


            // Writes are skipped once the activity is finishing, because the countdown can outlive
            // the screen by up to a second.
            if (!isFinishing() && null != countBar)
                countBar.setProgress(countPer);
            // Seconds left shown as n minus the step: 60 at the start and 1 at the last step.
            String remainTime = String.valueOf(mReloadTime - values[0]);
            if (!isFinishing() && null != countText)
                countText.setText(remainTime);
        }
    }

    /**
     * Checks whether the current station is bookmarked under the same region, "stationId" and
     * id+sub-id key used to add and remove bookmarks, and shows the matching favourite button.
     */
    private class BookMarkCheckTask extends BaseAsyncTask<String, String, Boolean> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return BusDatabase.getInstance(MetroStationReal.this).
                    selectBookMarkKey(stationVo.getRegion(), "stationId", stationVo.getStationId() + stationVo.getStationIdSub());

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            } else {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Loads today's timetable for the station and, on the main thread, reduces it to the next
     * three departures in each direction for the arrival list.
     */
    private class MetroTimeTask extends BaseAsyncTask<String, String, ArrayList<BaseVo>> {

        /**
         * Set only in the catch block. onPostExecute then shows the empty result as it is instead
         * of building departure rows.
         */
        private Exception lastError;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            publishProgress("2");
            DebugLog.i(TAG, "2018-07-02_오전 9:40_138=조회 정보 캔슬됨.routeRealTaskonCancelled");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Publishes "1" to show loading before the query. Only region "000" has timetable data;
         * every other region yields an empty list, which reports no arrivals with code "3".
         */
        @Override
        protected ArrayList<BaseVo> doInBackground(String... param) {


            publishProgress("1");

            ArrayList<BaseVo> list;

            try {


                switch (stationVo.getRegion()) {

                    case "000":
                        // The holiday flag from DateUtil chooses which day's schedule
                        // selectMetroTime returns.
                        String sHoli = DateUtil.getIsHoliDay();
                        list = InfoDatabase.getInstance(MetroStationReal.this)
                                .selectMetroTime(stationVo.getStationId(), sHoli);

                        break;

                    default:
                        list = new ArrayList<>();
                        break;
                }


                publishProgress("2");
                if (list.size() == 0) {
                    publishProgress("3", getString(R.string.routeRealMain) + " " + getString(R.string.msg_station_route_no_arrval) + "\n\n" + getString(R.string.msg_timeTableCheck));
                }
            } catch (Exception e) {
                lastError = e;
                publishProgress("2");
                list = new ArrayList<>();
                e.printStackTrace();
                String message = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ErrorException) {
                    message = ErrorCodeMessages.getErrorMessage(e.getMessage());
                }

                try {
                    final String finalMessage = message;
                    // doInBackground runs off the main thread, so the toast is posted to it. Code
                    // "3" then puts the same text in the message area.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (mToast == null) {
                                mToast = Toast.makeText(MetroStationReal.this, finalMessage, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(finalMessage);
                            }
                            mToast.show();

                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                publishProgress("3", message);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);
            // Stops here if the activity is finishing, so no views or adapters are touched on a
            // closing screen.
            if (isFinishing()) {
                DebugLog.i(TAG, "오전 5:36_455=" + true + " 이면 화면이 닫혀 있는것임, 아래 미 실행");
                return;
            }


            DebugLog.i(TAG, "오후 1:36_918_onPostExecute=" + AppConfig.S_STATION_TRANSFER_ID);
            // The route menu reloads after each load while a transfer id is set by onCreate or
            // setVoStart.
            if (!TextUtils.isEmpty(AppConfig.S_STATION_TRANSFER_ID)) {
                callMenuListTask();
            }
            if (lastError != null) {

                DebugLog.i(TAG, "2018-07-03_오전 10:13_381=에러가 발생하였습니다.");
                timeAdapter.updateArrayList(result);

            } else {

                //  분차이를 해주기 위함
                DebugLog.i(TAG, "오후 2:10_1368_onPostExecute=" + result.size());

                // Current time as a four-digit string from the kkmm pattern, for example 0805. The
                // departure times below are built in the same form for comparison.
                String sNow = DateUtil.getToday("kkmm");

                ArrayList<BaseVo> voUp = new ArrayList<>();
                ArrayList<BaseVo> voDown = new ArrayList<>();

                // Direction "0" goes to voUp and "1" to voDown. Any other direction value is left
                // out of both.
                for (BaseVo item : result) {
                    //상행
                    if ("0".equals(item.getRouteDirection())) {
                        voUp.add(item);
                    } else if ("1".equals(item.getRouteDirection())) {
                        voDown.add(item);
                    }
                }


                String one = "", two = "", three = "";
                String timeOne = "";
                String timeTwo = "";
                String timeThree = "";

                String sTimePreOne = "";
                String sTimePreTwo = "";
                String sTimePreThree = "";

                String sIsLastOne = "";
                String sIsLastTwo = "";
                String sIsLastThree = "";

                String downOne = "", downTwo = "", downThree = "";
                String timeDownOne = "";
                String timeDownTwo = "";
                String timeDownThree = "";

                String sIsLastDownOne = "";
                String sIsLastDownTwo = "";
                String sIsLastDownThree = "";


                // Scans voUp in list order. The first entry for which getTimeDiffparseInteger
                // returns "1" or "3" becomes the first train, and the next two entries become the
                // second and third. Any other code moves on to the next entry.
                boolean upFound = false;
                outer:
                for (int i = 0; i < voUp.size(); i++) {
                    BaseVo item = voUp.get(i);
                    if ("0".equals(item.getRouteDirection())) {
                        one = item.getLastStation();
                        sIsLastOne = item.getIsLast1();

                        // A one-digit hour is padded before the minute is appended, so hour 7 with
                        // minute "05" gives "0705".
                        String hourOne = TextUtils.isEmpty(item.getHour()) ? "" : item.getHour();
                        if (item.getHour().length() == 1) {
                            hourOne = "0" + item.getHour();
                        }
                        timeOne = hourOne + item.getMin();

                        String sReturn = DateUtil.getTimeDiffparseInteger(timeOne, sNow);
                        if ("1".equals(sReturn) || "3".equals(sReturn)) {
                            // If no entry follows, get throws and the catch leaves that slot
                            // blank. For example, with five entries and a match at index 3, the
                            // second train is index 4 and the third is left empty.
                            try {
                                BaseVo item2 = voUp.get(i + 1);
                                two = item2.getLastStation();
                                sIsLastTwo = item2.getIsLast1();
                                String hourTwo = TextUtils.isEmpty(item2.getHour()) ? "" : item2.getHour();
                                if (item2.getHour().length() == 1) {
                                    hourTwo = "0" + item2.getHour();
                                }
                                timeTwo = hourTwo + item2.getMin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                two = "";
                                sIsLastTwo = "";
                                timeTwo = "";
                            }

                            try {
                                BaseVo item3 = voUp.get(i + 2);
                                three = item3.getLastStation();
                                sIsLastThree = item3.getIsLast1();
                                String hourThree = TextUtils.isEmpty(item3.getHour()) ? "" : item3.getHour();
                                if (item3.getHour().length() == 1) {
                                    hourThree = "0" + item3.getHour();
                                }
                                timeThree = hourThree + item3.getMin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                three = "";
                                sIsLastThree = "";
                                timeThree = "";
                            }
                            upFound = true;
                            break outer;
                        } else if ("2".equals(sReturn)) {
                        }

                    }
                }
                // no upcoming train in this direction: drop the last checked entry
                if (!upFound) {
                    one = "";
                    sIsLastOne = "";
                    timeOne = "";
                }

                // Same scan for direction "1", filling the three down-direction slots.
                boolean downFound = false;
                outer:
                for (int i = 0; i < voDown.size(); i++) {
                    BaseVo item = voDown.get(i);
                    if ("1".equals(item.getRouteDirection())) {
                        downOne = item.getLastStation();
                        sIsLastDownOne = item.getIsLast1();
                        String hourOne = TextUtils.isEmpty(item.getHour()) ? "" : item.getHour();
                        if (item.getHour().length() == 1) {
                            hourOne = "0" + item.getHour();
                        }
                        timeDownOne = hourOne + item.getMin();

                        String sReturn = DateUtil.getTimeDiffparseInteger(timeDownOne, sNow);

                        if ("1".equals(sReturn) || "3".equals(sReturn)) {
                            try {
                                BaseVo item2 = voDown.get(i + 1);
                                downTwo = item2.getLastStation();
                                sIsLastDownTwo = item2.getIsLast1();
                                String hourTwo = TextUtils.isEmpty(item2.getHour()) ? "" : item2.getHour();
                                if (item2.getHour().length() == 1) {
                                    hourTwo = "0" + item2.getHour();
                                }
                                timeDownTwo = hourTwo + item2.getMin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                downTwo = "";
                                sIsLastDownTwo = "";
                                timeDownTwo = "";
                            }

                            try {
                                BaseVo item3 = voDown.get(i + 2);
                                downThree = item3.getLastStation();
                                sIsLastDownThree = item3.getIsLast1();
                                String hourThree = TextUtils.isEmpty(item3.getHour()) ? "" : item3.getHour();
                                if (item3.getHour().length() == 1) {
                                    hourThree = "0" + item3.getHour();
                                }
                                timeDownThree = hourThree + item3.getMin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                downThree = "";
                                sIsLastDownThree = "";
                                timeDownThree = "";
                            }
                            downFound = true;
                            break outer;
                        }


                    }
                }
                // no upcoming train in this direction: drop the last checked entry
                if (!downFound) {
                    downOne = "";
                    sIsLastDownOne = "";
                    timeDownOne = "";
                }

                // Turns each departure time into a minutes-from-now text for display. Blank slots
                // get a result too, but their rows are dropped below.
                sTimePreOne = BusUtils.diffMinuteToTime(sNow, timeOne);
                sTimePreTwo = BusUtils.diffMinuteToTime(sNow, timeTwo);
                sTimePreThree = BusUtils.diffMinuteToTime(sNow, timeThree);
                String sTimePreDownOne = BusUtils.diffMinuteToTime(sNow, timeDownOne);
                String sTimePreDownTwo = BusUtils.diffMinuteToTime(sNow, timeDownTwo);
                String sTimePreDownThree = BusUtils.diffMinuteToTime(sNow, timeDownThree);
                DebugLog.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 616) | 상행 시간     : " + timeOne + " : " + timeTwo + "  : 하행 시간    : " + timeDownOne + " : " + timeDownTwo + " || 지금 시간 : " + sNow);
                DebugLog.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 617) | 상행 시간차이 : " + sTimePreOne + " : " + sTimePreTwo + " : 하행 시간차이 : " + sTimePreDownOne + " : " + sTimePreDownTwo + " || 지금 시간 : " + sNow + " ::: ");


                // Always six rows: 0 to 2 for the up direction and 3 to 5 for down. Each row gets
                // its direction code, its time, its minutes-left text and "<terminal> direction".
                // A blank terminal falls back to the generic up or down name.
                ArrayList<BaseVo> voList = new ArrayList<>();
                voList.add(new BaseVo());
                voList.add(new BaseVo());
                voList.add(new BaseVo());
                voList.add(new BaseVo());
                voList.add(new BaseVo());
                voList.add(new BaseVo());


                voList.get(0).setUpDown("0");
                voList.get(0).setCurrentArrivalTime2(timeOne);
                voList.get(0).setCurrentArrivalTime1(sTimePreOne);
                voList.get(0).setLastStation((TextUtils.isEmpty(one) ? getString(R.string.title_up_name) : one) + " " + getString(R.string.msg_direction));
                voList.get(0).setUpDownName(getString(R.string.title_up_direction));
                voList.get(0).setIsLast1(sIsLastOne);
                voList.get(0).setRouteDestName("");

                voList.get(1).setUpDown("0");
                voList.get(1).setCurrentArrivalTime2(timeTwo);
                voList.get(1).setCurrentArrivalTime1(sTimePreTwo);
                voList.get(1).setLastStation((TextUtils.isEmpty(two) ? getString(R.string.title_up_name) : two) + " " + getString(R.string.msg_direction));
                voList.get(1).setUpDownName(getString(R.string.title_up_direction));
                voList.get(1).setIsLast1(sIsLastTwo);
                voList.get(1).setRouteDestName("");

                voList.get(2).setUpDown("0");
                voList.get(2).setCurrentArrivalTime2(timeThree);
                voList.get(2).setCurrentArrivalTime1(sTimePreThree);
                voList.get(2).setLastStation((TextUtils.isEmpty(three) ? getString(R.string.title_up_name) : three) + " " + getString(R.string.msg_direction));
                voList.get(2).setUpDownName(getString(R.string.title_up_direction));
                voList.get(2).setIsLast1(sIsLastThree);
                voList.get(2).setRouteDestName("");

                // 하행

                voList.get(3).setUpDown("1");
                voList.get(3).setCurrentArrivalTime2(timeDownOne);
                voList.get(3).setCurrentArrivalTime1(sTimePreDownOne);
                voList.get(3).setLastStation((TextUtils.isEmpty(downOne) ? getString(R.string.title_down_name) : downOne) + " " + getString(R.string.msg_direction));
                voList.get(3).setUpDownName(getString(R.string.title_down_direction));
                voList.get(3).setIsLast1(sIsLastDownOne);
                voList.get(3).setRouteDestName("");

                voList.get(4).setUpDown("1");
                voList.get(4).setCurrentArrivalTime2(timeDownTwo);
                voList.get(4).setCurrentArrivalTime1(sTimePreDownTwo);
                voList.get(4).setLastStation((TextUtils.isEmpty(downTwo) ? getString(R.string.title_down_name) : downTwo) + " " + getString(R.string.msg_direction));
                voList.get(4).setUpDownName(getString(R.string.title_down_direction));
                voList.get(4).setIsLast1(sIsLastDownTwo);
                voList.get(4).setRouteDestName("");

                voList.get(5).setUpDown("1");
                voList.get(5).setCurrentArrivalTime2(timeDownThree);
                voList.get(5).setCurrentArrivalTime1(sTimePreDownThree);
                voList.get(5).setLastStation((TextUtils.isEmpty(downThree) ? getString(R.string.title_down_name) : downThree) + " " + getString(R.string.msg_direction));
                voList.get(5).setUpDownName(getString(R.string.title_down_direction));
                voList.get(5).setIsLast1(sIsLastDownThree);
                voList.get(5).setRouteDestName("");


                // Walks backwards so that removing a row does not shift the ones still to be
                // checked. Every row without a time is dropped. For example, if up found a first
                // and a second train and down found none, rows 0 and 1 are left.
                for (int i = voList.size() - 1; i >= 0; i--) {
                    BaseVo voRemove = voList.get(i);
                    if (TextUtils.isEmpty(voRemove.getCurrentArrivalTime2())) {
                        voList.remove(i);
                    }
                }
                // No train left today (after the last one): the message of an empty timetable.
                if (voList.isEmpty()) {
                    onProgressUpdate("3", getString(R.string.routeRealMain) + " " + getString(R.string.msg_station_route_no_arrval) + "\n\n" + getString(R.string.msg_timeTableCheck));
                }


                // This local routeVo is the station type's route record and is separate from the
                // field of the same name. Every row is tagged with its region, type and ids.
                // Region and type default to "000"; the other fields default to "".
                BaseVo routeVo = InfoDatabase.getInstance(MetroStationReal.this)
                        .getRouteIdPk(stationVo.getRegion(), stationVo.getStationType(), "");


                for (BaseVo vo : voList) {
                    vo.setRegion(TextUtils.isEmpty(routeVo.getRegion()) ? "000" : routeVo.getRegion());
                    vo.setRouteType(TextUtils.isEmpty(routeVo.getRouteType()) ? "000" : routeVo.getRouteType());
                    vo.setRouteId(TextUtils.isEmpty(routeVo.getRouteId()) ? "" : routeVo.getRouteId());
                    vo.setRouteIdSub(TextUtils.isEmpty(routeVo.getRouteIdSub()) ? "" : routeVo.getRouteIdSub());
                    vo.setRouteNumber(TextUtils.isEmpty(routeVo.getRouteNumber()) ? "" : routeVo.getRouteNumber());
                    vo.setRouteClass(TextUtils.isEmpty(routeVo.getRouteClass()) ? "" : routeVo.getRouteClass());
                    vo.setRouteDirection(TextUtils.isEmpty(routeVo.getRouteDirection()) ? "" : routeVo.getRouteDirection());
                    vo.setRouteArea(TextUtils.isEmpty(routeVo.getRouteArea()) ? "" : routeVo.getRouteArea());
                    vo.setDistance(TextUtils.isEmpty(routeVo.getDistance()) ? "" : routeVo.getDistance());
                    vo.setDrivingCount(TextUtils.isEmpty(routeVo.getDrivingCount()) ? "" : routeVo.getDrivingCount());
                }


                // The list swap is the only way departures reach the screen, whether it holds six
                // rows or none.
                timeAdapter.updateArrayList(voList);

            }
        }

        /**
         * Code "1" shows loading and the spinner, and hides the move button. Code "2" clears the
         * message, loading and spinner. Code "3" needs the message text as its second value, shows
         * it, and reveals the button that opens the timetable.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            if (isFinishing()) {
                DebugLog.i(TAG, "2018-07-03_오후 1:25_315=화면 닫혀 있음.");
            } else {
                switch (values[0]) {
                    case "1":
                        moveButton.setVisibility(View.GONE);
                        messageText.setText(R.string.msg_dataing);
                        messageText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(true);
                        break;
                    case "2":
                        moveButton.setVisibility(View.GONE);
                        messageText.setText("");
                        messageText.setVisibility(View.GONE);
                        if (null != loadingBar && loadingBar.getVisibility() == View.VISIBLE)
                            loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        break;
                    case "3":
                        messageText.setText(values[1]);
                        messageText.setVisibility(View.VISIBLE);
                        moveButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Fetches the facility details for the current station in the background and opens the popup
     * when they carry a station code.
     */
    private class StationInfoTask extends BaseAsyncTask<String, String, StationInfoVo> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            publishProgress("3", "");
            DebugLog.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected StationInfoVo doInBackground(String... param) {


            publishProgress("1");

            StationInfoVo infoVo = null;

            try {


                // Only region "000" is fetched from StationRepository. Any other region gets an
                // empty StationInfoVo, which has no station code, so the no-data snackbar shows
                // and no popup opens.
                switch (stationVo.getRegion()) {

                    case "000":
                        infoVo = StationRepository.stationDetailInfoCommon(
                                MetroStationReal.this, stationVo.getRegion(),
                                stationVo.getStationId(), stationVo.getStationIdSub(),
                                stationVo.getStationQr());
                        break;

                    default:
                        infoVo = new StationInfoVo();
                        break;
                }

                publishProgress("2");

                if (TextUtils.isEmpty(infoVo.getSTATION_CD()))
                    BusUtils.showSnackbar(MetroStationReal.this, getString(R.string.msg_no_data), true, 1);
            } catch (Exception e) {
                // On failure, loading is hidden, an empty result is returned so onPostExecute
                // opens nothing, and the mapped or generic message shows as a snackbar and in the
                // message area.
                publishProgress("2");
                infoVo = new StationInfoVo();
                e.printStackTrace();
                String message = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ErrorException) {
                    message = ErrorCodeMessages.getErrorMessage(e.getMessage());
                }

                try {
                    BusUtils.showSnackbar(MetroStationReal.this, message, true, 4);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                publishProgress("3", message);
            }
            return infoVo;
        }

        @Override
        protected void onPostExecute(StationInfoVo result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                DebugLog.i(TAG, "오전 5:36_455=" + true + " 이면 화면이 닫혀 있는것임, 아래 미 실행");
                return;
            }

            // The popup opens only when the station code is present, so an empty or failed fetch
            // shows nothing.
            if (!TextUtils.isEmpty(result.getSTATION_CD()))
                initPopupWindow(result);


        }

        /**
         * Here "1" and "2" only toggle the loading bar, and "3" also shows the message in
         * values[1].
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            DebugLog.i(TAG, "오전 7:41_560=progress=" + Arrays.toString(values));
            if (isFinishing()) {
                DebugLog.i(TAG, "2018-07-03_오후 1:25_315=화면 닫혀 있음.");
            } else {

                switch (values[0]) {
                    case "1":
                        loadingBar.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        if (null != loadingBar && loadingBar.getVisibility() == View.VISIBLE)
                            loadingBar.setVisibility(View.GONE);
                        break;
                    case "3":
                        messageText.setText(values[1]);
                        messageText.setVisibility(View.VISIBLE);
                        if (null != loadingBar && loadingBar.getVisibility() == View.VISIBLE)
                            loadingBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Finds the current station's stored coordinates and opens the map screen for it.
     */
    private class LocationTask extends BaseAsyncTask<Integer, String, ArrayList<BaseVo>> {

        /**
         * Set in doInBackground from the first parameter and read in onPostExecute to decide
         * whether to open the map.
         */
        int iType = 0;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(Integer... type) {
            iType = type[0];

            return InfoDatabase.getInstance(MetroStationReal.this)
                    .selectStationList(7, "", stationVo.getRegion(), stationVo.getStationId(), stationVo.getStationIdSub());

        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);
            // Only the first row is used. A latitude or longitude of exactly 0 counts as missing
            // and gives the same no-info snackbar as an empty result.
            if (result.size() > 0) {

                double latX = result.get(0).getLatX();
                double lonY = result.get(0).getLongY();
                if (latX == 0 || lonY == 0)
                    BusUtils.showSnackbar(MetroStationReal.this, getString(R.string.msg_station_no_info), true, 2);
                else {
                    if (iType == 1) {
                        Intent intent = new Intent(MetroStationReal.this, GoogleMapView.class);
                        intent.putExtra("CALL_TYPE", "STATION");
                        BaseVo vo = result.get(0);
                        // The nested route is cleared so the parcel carries the station alone.
                        vo.setVoRoute(new BaseVo());
                        intent.putExtra("VO", (Parcelable) vo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    }
                }
            } else {
                BusUtils.showSnackbar(MetroStationReal.this, getString(R.string.msg_station_no_info), true, 2);
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Loads the route list for the horizontal menu and replaces the menu's contents with it.
     */
    private class RouteListTask extends BaseAsyncTask<String, String, ArrayList<BaseVo>> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... strings) {
            return InfoDatabase.getInstance(MetroStationReal.this)
                    .selectRouteList(3, "");

        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);
            // Replaces the whole menu with each result, so repeated reloads do not add duplicates.
            menuAdapter.updateArrayList(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

}
