/*
 * Builds the rows of a bus station arrival stack widget and drives its reloads. The host calls
 * onDataSetChanged, which starts a StationLoadTask. That task reads the station saved for this
 * widget id and fetches arrivals from the regional API picked by the region code. It pushes
 * loading, empty and error states as partial updates on the shared frame views, then stores the
 * list and calls updateWidgetView. updateWidgetView wires the adapter, click templates and colors,
 * then notifies the host; the onDataSetChanged call this causes is skipped once through
 * doNotReload. getViewAt then turns each stored record into a row with up to two arrival lines.
 */
package com.bravitra.agplove53.y2014.daejeonbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.GyeonggiStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.IncheonStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.SeoulStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import helper.async.task.BaseAsyncTask;

import java.util.ArrayList;

class StationStackViewFactory implements RemoteViewsService.RemoteViewsFactory {
	public static String TAG = StationStackViewFactory.class.getSimpleName();
	/**
	 * Application context from the service; it is used for resources, preference reads, broadcasts
	 * and starting the settings activity.
	 */
	private Context context = null;
	/**
	 * Stays 0 when the intent carries no widget id, and 0 is
	 * AppWidgetManager.INVALID_APPWIDGET_ID, so updateWidgetView then skips the host update.
	 */
	private int appWidgetId = 0;
	/**
	 * Null means nothing to show: getCount returns 0, and getViewAt returns null for every
	 * position. It is cleared at the start of each load and set again in onPostExecute.
	 */
	private ArrayList<BaseVo> stationVos;
	private AppWidgetManager appWidgetManager;
	/**
	 * Frame views shared by the load task's progress updates and updateWidgetView; loadStationData
	 * replaces it for each load.
	 */
	private RemoteViews remoteViews;
	/**
	 * Only one load runs at a time; a new load or onDestroy cancels the previous task first.
	 */
	StationLoadTask loadTask;
	//로딩 완료 후 notifyAppWidgetViewDataChanged 로 들어오는 onDataSetChanged 에서 다시 로딩하지 않기 위해
	private boolean doNotReload;
	/**
	 * Names longer than 10 characters are cut to truncateLength (9) characters plus "..".
	 */
	private int maxNameLength = 10;
	private int truncateLength = maxNameLength -1;

	public StationStackViewFactory(Context applicationContext, Intent intent) {
		DebugLog.i(TAG, "오후 2:StackViewRemoteViewsFactory=");
		this.context = applicationContext;
		// Without this extra the id keeps its default of 0; with it, a missing value also falls
		// back to INVALID_APPWIDGET_ID.
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	@Override
	public int getCount() {
		// While a load is in flight stationVos is null, so the list reports no rows until
		// onPostExecute stores the result.
		return stationVos == null ? 0 : stationVos.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, which stay fixed only until the next load swaps the list.
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host use its default loading view.
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		// Out-of-range positions, or a list cleared by a new load, yield null instead of an index
		// exception.
		if (stationVos == null || position < 0 || position >= stationVos.size()) {
			return null;
		}

		BaseVo mStationRecordVO = stationVos.get(position);
		// A fresh row view per call, since the host may keep views it has already been given.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.adapter_widget_station_stackview_other);

		//상단 Line1
		remoteViews.setTextViewText(R.id.tvRouteNumber, mStationRecordVO.getRouteNumber());
		int color = Color.parseColor(BusUtils.getRouteTypeColor(mStationRecordVO.getRouteType()));
		remoteViews.setInt(R.id.tvRouteNumber, "setTextColor", color);

		remoteViews.setTextViewText(R.id.tvRouteNumberSub, mStationRecordVO.getRouteNumberSub());

		//Line2
		String currentStatusText1 = "", currentArrivalTimeText1 = "", messageText1 = "",
				currentPositionText1 = "", remainSeatText1 = "", congestionText1 = "";
		// Every text starts empty, so a field that no branch fills is written out as blank rather
		// than keeping stale text.
		String currentStatusText2 = "", currentArrivalTimeText2 = "", messageText2 = "",
				currentPositionText2 = "", remainSeatText2 = "", congestionText2 = "";
		String currentStatus1 = mStationRecordVO.getCurrentStatus1();
		// Null statuses are turned into "", which keeps the equals call in the region-001
		// visibility check below from failing on null.
		if (TextUtils.isEmpty(currentStatus1)) {
			currentStatus1 = "";
		}
		String currentStatus2 = mStationRecordVO.getCurrentStatus2();
		if (TextUtils.isEmpty(currentStatus2)) {
			currentStatus2 = "";
		}

		// Each status maps to one state: EMPTY or missing means no info, START and TURN are
		// waiting states, END means service over. Any other value, such as OK, is a live arrival.
		if (TextUtils.isEmpty(currentStatus1) || "EMPTY".equals(currentStatus1)) {
			currentStatusText1 = context.getResources().getString(R.string.msg_arrive_no_info);
		} else if ("START".equals(currentStatus1)) {
			// The current station name, when known, comes first, e.g. "[ X ] " followed by the
			// standby text; a scheduled time goes to the message line.
			currentStatusText1 = "";
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentStationName1())) {
				currentStatusText1 = "[ " + mStationRecordVO.getCurrentStationName1() + " ] ";
			}
			currentStatusText1 += context.getResources().getString(R.string.msg_route_start_stand_by);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime1())) {
				messageText1 = "[ " + mStationRecordVO.getScheduleTime1() + " ]";
			}
		} else if ("TURN".equals(currentStatus1)) {
			currentStatusText1 = "";
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentStationName1())) {
				currentStatusText1 = "[ " + mStationRecordVO.getCurrentStationName1() + " ] ";
			}
			currentStatusText1 += context.getResources().getString(R.string.msg_route_turn_waiting);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime1())) {
				messageText1 = "[ " + mStationRecordVO.getScheduleTime1() + " ]";
			}
		} else if ("END".equals(currentStatus1)) {
			// The end state shows no station name, only the end text plus the scheduled time, if
			// there is one.
			currentStatusText1 = context.getResources().getString(R.string.msg_route_end);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime1())) {
				messageText1 = "[ " + mStationRecordVO.getScheduleTime1() + " ]";
			}
		} else {
			// Live arrival: the position gets the place-before text appended, and the arrival time
			// is formatted per region.
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentPosition1())) {
				currentPositionText1 = mStationRecordVO.getCurrentPosition1() + context.getResources().getString(R
						.string.msg_place_before);
			}

			// The region code picks how the raw arrival value reads: "001" treats it as seconds
			// for BusUtils.parserSecondtoTime, "002" and unknown regions append the minute text
			// (e.g. "5" becomes " 5" plus that text), and "003" shows it as is.
			switch (mStationRecordVO.getRegion()) {
				case "001":
					currentArrivalTimeText1 =
							" " + BusUtils.parserSecondtoTime(mStationRecordVO.getCurrentArrivalTime1());
					break;
				case "002":
					currentArrivalTimeText1 = " " + mStationRecordVO.getCurrentArrivalTime1() + context.getResources()
							.getString(R.string.msg_minute);
					break;
				case "003":
					currentArrivalTimeText1 = " " + mStationRecordVO.getCurrentArrivalTime1();
					break;
				default:
					currentArrivalTimeText1 = " " + mStationRecordVO.getCurrentArrivalTime1() + context.getResources()
							.getString(R.string.msg_minute);
					break;
			}
		}

		// The second arrival line follows exactly the same rules as the first, using the second
		// set of fields.
		if (TextUtils.isEmpty(currentStatus2) || "EMPTY".equals(currentStatus2)) {
			currentStatusText2 = context.getResources().getString(R.string.msg_arrive_no_info);
		} else if ("START".equals(currentStatus2)) {
			currentStatusText2 = "";
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentStationName2())) {
				currentStatusText2 = "[ " + mStationRecordVO.getCurrentStationName2() + " ] ";
			}
			currentStatusText2 += context.getResources().getString(R.string.msg_route_start_stand_by);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime2())) {
				messageText2 = "[ " + mStationRecordVO.getScheduleTime2() + " ]";
			}
		} else if ("TURN".equals(currentStatus2)) {
			currentStatusText2 = "";
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentStationName2())) {
				currentStatusText2 = "[ " + mStationRecordVO.getCurrentStationName2() + " ] ";
			}
			currentStatusText2 += context.getResources().getString(R.string.msg_route_turn_waiting);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime2())) {
				messageText2 = "[ " + mStationRecordVO.getScheduleTime2() + " ]";
			}
		} else if ("END".equals(currentStatus2)) {
			currentStatusText2 = context.getResources().getString(R.string.msg_route_end);
			if (!TextUtils.isEmpty(mStationRecordVO.getScheduleTime2())) {
				messageText2 = "[ " + mStationRecordVO.getScheduleTime2() + " ]";
			}
		} else {
			if (!TextUtils.isEmpty(mStationRecordVO.getCurrentPosition2())) {
				currentPositionText2 = mStationRecordVO.getCurrentPosition2() + context.getResources().getString(R
						.string.msg_place_before);
			}

			switch (mStationRecordVO.getRegion()) {
				case "001":
					currentArrivalTimeText2 =
							" " + BusUtils.parserSecondtoTime(mStationRecordVO.getCurrentArrivalTime2());
					break;
				case "002":
					currentArrivalTimeText2 = " " + mStationRecordVO.getCurrentArrivalTime2() + context.getResources()
							.getString(R.string.msg_minute);
					break;
				case "003":
					currentArrivalTimeText2 = " " + mStationRecordVO.getCurrentArrivalTime2();
					break;
				default:
					currentArrivalTimeText2 = " " + mStationRecordVO.getCurrentArrivalTime2() + context.getResources()
							.getString(R.string.msg_minute);
					break;
			}

		}

		// The last-bus tag appears only when the flag is exactly "1".
		String isLastText1 = "";
		if ("1".equals(mStationRecordVO.getIsLast1())) {
			isLastText1 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
		}
		String isLastText2 = "";
		if ("1".equals(mStationRecordVO.getIsLast2())) {
			isLastText2 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
		}

		// Category "1" adds the low-floor tag and "4" the fixed double-deck label; other codes add
		// nothing.
		String routeCategoryText1 = "";
		if ("1".equals(mStationRecordVO.getRouteCategory1())) {
			routeCategoryText1 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
		} else if ("4".equals(mStationRecordVO.getRouteCategory1())) {
			routeCategoryText1 = "[ 2층 ] ";
		}

		String routeCategoryText2 = "";
		if ("1".equals(mStationRecordVO.getRouteCategory2())) {
			routeCategoryText2 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
		} else if ("4".equals(mStationRecordVO.getRouteCategory2())) {
			routeCategoryText2 = "[ 2층 ] ";
		}

		//remain
		if (!TextUtils.isEmpty(mStationRecordVO.getRemainSeatCnt1())) {
			// A seat count of "-1" is hidden. Other counts show only when the arrival time text is
			// set, which happens only in the live-arrival branch.
			switch (mStationRecordVO.getRemainSeatCnt1()) {
				case "-1":
					remainSeatText1 = "";
					break;
				default:
					// Because only the live-arrival branch fills the arrival time, seat counts
					// never show beside waiting, end or no-info states.
					if (!TextUtils.isEmpty(currentArrivalTimeText1)) {
						remainSeatText1 = "[" + mStationRecordVO.getRemainSeatCnt1() + "] ";
					}
					break;
			}
		}
		if (!TextUtils.isEmpty(mStationRecordVO.getRemainSeatCnt2())) {
			switch (mStationRecordVO.getRemainSeatCnt2()) {
				case "-1":
					remainSeatText2 = "";
					break;
				default:
					if (!TextUtils.isEmpty(currentArrivalTimeText2)) {
						remainSeatText2 = "[" + mStationRecordVO.getRemainSeatCnt2() + "] ";
					}
					break;
			}
		}

		//congestion
		if (!TextUtils.isEmpty(mStationRecordVO.getCongestion1())) {
			// Congestion codes "0" and "-1" show nothing. Other codes are named per region by
			// BusUtils, and an empty name also shows nothing.
			switch (mStationRecordVO.getCongestion1()) {
				case "0":
				case "-1":
					congestionText1 = "";
					break;
				default:
					if (!TextUtils.isEmpty(currentArrivalTimeText1)) {
						// The same code can have a different name in each region, so the region is
						// passed along with it.
						String congestionName = BusUtils.getCongestionName(mStationRecordVO.getRegion(), mStationRecordVO
								.getCongestion1());
						if (!TextUtils.isEmpty(congestionName)) {
							congestionText1 = "[ " + congestionName + " ] ";
						}
					}
					break;
			}
		}
		if (!TextUtils.isEmpty(mStationRecordVO.getCongestion2())) {
			switch (mStationRecordVO.getCongestion2()) {
				case "0":
				case "-1":
					congestionText2 = "";
					break;
				default:
					if (!TextUtils.isEmpty(currentArrivalTimeText2)) {
						String congestionName = BusUtils.getCongestionName(mStationRecordVO.getRegion(), mStationRecordVO
								.getCongestion2());
						if (!TextUtils.isEmpty(congestionName)) {
							congestionText2 = "[ " + congestionName + " ] ";
						}
					}
					break;
			}
		}

		// All eight fields of each line are written on every call, including the empty ones, so no
		// field shows text from an earlier record.
		remoteViews.setTextViewText(R.id.tvCurrentArrivalTime1, currentArrivalTimeText1);
		remoteViews.setTextViewText(R.id.tvCurrentPosition1, currentPositionText1);
		remoteViews.setTextViewText(R.id.tvRemainSeat1, remainSeatText1);
		remoteViews.setTextViewText(R.id.tvCongestion1, congestionText1);
		remoteViews.setTextViewText(R.id.tvRouteCategory1, routeCategoryText1);
		remoteViews.setTextViewText(R.id.tvIsLast1, isLastText1);
		remoteViews.setTextViewText(R.id.tvCurrentStatus1, currentStatusText1);
		remoteViews.setTextViewText(R.id.tvMessage1, messageText1);

		remoteViews.setTextViewText(R.id.tvCurrentArrivalTime2, currentArrivalTimeText2);
		remoteViews.setTextViewText(R.id.tvCurrentPosition2, currentPositionText2);
		remoteViews.setTextViewText(R.id.tvRemainSeat2, remainSeatText2);
		remoteViews.setTextViewText(R.id.tvCongestion2, congestionText2);
		remoteViews.setTextViewText(R.id.tvRouteCategory2, routeCategoryText2);
		remoteViews.setTextViewText(R.id.tvIsLast2, isLastText2);
		remoteViews.setTextViewText(R.id.tvCurrentStatus2, currentStatusText2);
		remoteViews.setTextViewText(R.id.tvMessage2, messageText2);

		//방향
		String routeDestName = mStationRecordVO.getRouteDestName();
		// For a 12-character destination the text becomes its first 9 characters plus "..", with
		// no direction suffix. A 10-character name gets a space and the direction text instead.
		String directionText = "";
		if (!TextUtils.isEmpty(routeDestName)) {
			if (routeDestName.length() > maxNameLength) {
				directionText += routeDestName.substring(0, truncateLength) + "..";
			} else {
				directionText += routeDestName + " ";
				directionText += context.getResources().getString(R.string.msg_direction);
			}
		}

		remoteViews.setTextViewText(R.id.tvRouteDestName, directionText);

		// An empty destination hides the field entirely instead of leaving a blank gap.
		if (TextUtils.isEmpty(directionText)) {
			remoteViews.setViewVisibility(R.id.tvRouteDestName, View.GONE);
		} else {
			remoteViews.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
		}

		// This row layout has these fields, but they are not used by this widget.
		remoteViews.setViewVisibility(R.id.tvNextStationName, View.GONE);
		remoteViews.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
		remoteViews.setViewVisibility(R.id.tvInterval, View.GONE);
		remoteViews.setViewVisibility(R.id.tvDrivingTime, View.GONE);

		// Only the live-arrival status OK is drawn in black; every waiting, end or no-info state
		// is grayed.
		if ("OK".equals(currentStatus1)) {
			remoteViews.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color.black));
		} else {
			remoteViews.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color
					.textGray));
		}

		if ("OK".equals(currentStatus2)) {
			remoteViews.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color.black));
		} else {
			remoteViews.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color
					.textGray));
		}

		// Whether the second line shows depends on the region: "001" hides it when both statuses
		// match, unless the first is OK.
		switch (mStationRecordVO.getRegion()) {
			case "001":
				if ("OK".equals(currentStatus1)) {//도착이면 2번째줄 나오게
					remoteViews.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
				} else {
					// Both statuses were normalized to "" above, so this comparison cannot fail on
					// null, and two empty statuses also count as equal.
					if (currentStatus1.equals(currentStatus2)) {//두 상태가 같을때는 숨김
						remoteViews.setViewVisibility(R.id.LLInfo02, View.GONE);
					} else {
						remoteViews.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
					}
				}
				break;
			case "002":
				// For "002" one non-empty status is enough to show the second line.
				if (TextUtils.isEmpty(currentStatus1) && TextUtils.isEmpty(currentStatus2)) {
					//결과가 2개다 없을때
					remoteViews.setViewVisibility(R.id.LLInfo02, View.GONE);
				} else {
					//둘중에 하나만 있어도 나오게
					remoteViews.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
				}
				break;
			case "003":
				//2번째줄은 안나오게
				remoteViews.setViewVisibility(R.id.LLInfo02, View.GONE);
				break;
			default:
				// Regions "003" and unknown codes show a single line only.
				remoteViews.setViewVisibility(R.id.LLInfo02, View.GONE);
				break;
		}


		// This fill-in intent is merged with the list's pending intent template set in
		// updateWidgetView, so a row tap broadcasts the template action carrying this widget id
		// and this record.
		Bundle extras = new Bundle();
		extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// putParcelable needs BaseVo to be Parcelable; the record travels under the key "VO"
		// inside the "bundle" extra.
		extras.putParcelable("VO", mStationRecordVO);
		Intent fillInIntent = new Intent();
		fillInIntent.putExtra("bundle", extras);
		remoteViews.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

		return remoteViews;
	}

	@Override
	public int getViewTypeCount() {
		// One view type, matching the single row layout that getViewAt inflates.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
		// 최초 1회만 발생함
		DebugLog.i(TAG, "StackViewRemoteViewsFactory onCreate ");
		// The factory starts with no rows; the first onDataSetChanged triggers the first load.
		stationVos = null;
		appWidgetManager = AppWidgetManager.getInstance(context);
		// This is the frame layout that loading messages and the list adapter are set on. Each
		// load starts a new one (loadStationData).
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.activity_widget_station_stackview);

	}

	@Override
	public void onDataSetChanged() {
		DebugLog.i(TAG, "오후 2:28_212_onDataSetChanged=mDoNotReload=" + doNotReload);
		// The flag is set by onPostExecute just before updateWidgetView notifies the host. The
		// host's call back here clears it and skips loading, so a finished load does not start
		// another.
		if (doNotReload) { //이중 호출 막기 위해서
			doNotReload = false;
		} else {
			// Any other data change, such as a reload broadcast reaching the host, starts a fresh
			// network load.
			loadStationData();
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.i(TAG, "StackViewRemoteViewsFactory onDestroy ");
		// Stops an unfinished load so it does not update the widget after the factory is gone.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}


	/**
	 * Background fetch of arrivals for the saved station. Progress codes: "1" loading, "2" loaded,
	 * "3" error with a message, "4" no arrivals.
	 */
	private class StationLoadTask extends BaseAsyncTask<String, String, ArrayList<BaseVo>> {
		/**
		 * Set only in the catch block; onPostExecute uses it to tell a failed load from an empty
		 * one.
		 */
		private Exception lastException;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation goes through the same error step "3", with an empty message text.
			publishProgress("3", "");
			DebugLog.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BaseVo> doInBackground(String... params) {
			ArrayList<BaseVo> resultList = null;
			// Shows the spinner and loading text before any I/O begins.
			publishProgress("1");
			try {
				// The station choice for this widget is stored in a file keyed by the widget id;
				// updateWidgetView reads the same key.
				BaseVo vo = (BaseVo) AppPreferences.readObjectFromFile(context,
						"widget_pref_" + appWidgetId);
				if (vo == null) {//설정이 되지 않았다면
					// No saved choice becomes an error whose code ErrorCodeMessages turns into the
					// message shown.
					throw new ErrorException("1100");
				}
				// Each region code calls its own API. Unknown codes fall to the default API, which
				// also receives the QR value.
				switch (vo.getRegion()) {
					case "001":
						resultList = SeoulStationApi.seoulStationRealCommon(context, vo.getStationQr());
						break;
					case "002":
						resultList = GyeonggiStationApi.gyeonggiStationRealCommon(context, vo.getStationId(), vo
								.getStationIdSub());
						break;
					case "003":
						resultList = IncheonStationApi.incheonStationRealCommon(context, vo.getStationId(), vo
								.getStationIdSub());
						break;
					default:
						resultList = DaejeonBusApi.daejeonbusStationRealCommon(context,
								vo.getStationId(), vo.getStationIdSub(), vo.getStationQr());
						break;
				}

				// If an API returns null, size() throws here, and the catch block reports the
				// generic retry message.
				if (resultList.size() == 0) {
					publishProgress("4");
				} else {
					publishProgress("2");
				}

			} catch (Exception e) {
				// An empty list replaces the result so onPostExecute gets a non-null value;
				// stationVos becomes null anyway because lastException is set.
				resultList = new ArrayList<BaseVo>();
				lastException = e;
				e.printStackTrace();
				String errorResult = context.getString(R.string.msg_data_try_again_later);
				String errorMsg;
				// Only ErrorException carries a code that maps to a specific message; every other
				// failure shows the generic retry text.
				if (e instanceof ErrorException) {
					errorMsg = ErrorCodeMessages.getErrorMessage(e.getMessage());
				} else {
					errorMsg = errorResult;
				}
				publishProgress("3", errorMsg);
			}

			return resultList;
		}


		@Override
		protected void onPostExecute(ArrayList<BaseVo> resultList) {
			super.onPostExecute(resultList);
			// Must be set before updateWidgetView, because its notifyAppWidgetViewDataChanged
			// leads back into onDataSetChanged.
			doNotReload = true;
			// After an error the list stays null, so the host sees no rows and the empty view
			// shows the error text.
			if (lastException != null) {
				stationVos = null;
			} else {
				stationVos = resultList;
			}
			// The full update pushes the frame, with all progress actions so far, plus the adapter
			// and click wiring.
			updateWidgetView(context);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			// Each step toggles the spinner and the message view on the shared frame views;
			// unknown codes change nothing but are still pushed.
			switch (progress[0]) {
				case "1":
					//로딩중
					remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
					break;
				case "2":
					//로딩완료
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
					remoteViews.setTextViewText(R.id.tvMessage, "");
					break;
				case "3":
					DebugLog.i(TAG, "오후 5:55_227_onProgressUpdate=");
					//에러
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					// For errors the text comes from the second progress value: the mapped
					// message, or empty on cancel.
					remoteViews.setTextViewText(R.id.tvMessage, progress[1]);
					break;
				case "4":
					//데이터 없음.
					remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, context.getString(R
							.string.msg_station_route_no_arrval));
					break;
			}

			// Every progress step is pushed on top of the shown frame layout, so the widget shows
			// the current state right away.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
		}

	}

	void loadStationData() {
		// Clears the rows first so getViewAt returns null while the new data loads.
		stationVos = null;
		// Each load starts from a fresh views object, so actions do not pile up over the widget's
		// life: the steps of this load go out as partial updates, updateWidgetView pushes them all.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview);
		// In data saving mode no request is made: a toast and message are shown, and the
		// background data settings screen is opened.
		boolean dataSavingMode = BusUtils.getDataSavingMode(context);
		DebugLog.i(TAG, "오후 1:34_190_callStationRealTask=" + dataSavingMode + " " + doNotReload);
		if (dataSavingMode) {
			// The toast and the partial update are posted to the main looper with a 10 ms delay,
			// since this method may run off the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
					remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					remoteViews.setTextViewText(R.id.tvMessage, context.getString(R
							.string.msg_data_saving_mode));
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
				}
			}, 10);

			//배경 데이터 사용 설정 화면
			Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
					Uri.parse("package:" + context.getPackageName()));
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// No task starts here and updateWidgetView is not called, so the list adapter and
			// click wiring are not set up on this load's views.
			return;
		}

		// Cancelling the earlier task keeps a stale result from overwriting the new load.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new StationLoadTask();
		// Runs on the executor from BaseAsyncTask rather than a default one.
		loadTask.executeOnExecutor(BaseAsyncTask.getThreadPoolExecutor());

	}

	/**
	 * Finishes the frame views for this widget and pushes them with a full update, after telling
	 * the host to requery the list.
	 */
	void updateWidgetView(Context context) {
		DebugLog.i(TAG, "abcdefg오후 9:59_286_updateAppWidgetView=" + appWidgetId);
		//List 비어있을때 뷰
		remoteViews.setEmptyView(R.id.list, R.id.tvMessage);
		// Set up the intent that starts the StackViewService, which will
		// provide the views for this collection.
		Intent intent = new Intent(context, WidgetStationStackViewService.class);

		// Add the app widget ID to the intent extras.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intents that differ only in extras count as equal, so the data URI built from the intent
		// keeps each widget's adapter intent distinct.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		remoteViews.setRemoteAdapter(R.id.list, intent);
		//The intent template for the individual items should contain an intent that has an action,
		// type and data scheme, but no category. This provides a template for a cross product of
		// the intent specified here with the intents specified on the individual items.
		// PendingIntent used to create an intent template that will be used in all of the
		// individual items, further defined by fill-in intents for each item.
		Intent startIntent = new Intent(context, WidgetStationStackView.class);
		// Row taps broadcast this action to the provider, and each row's fill-in intent adds the
		// widget id and record.
		startIntent.setAction(WidgetActions.ACTION_LIST4);
		startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));

		// The widget id is the request code, and FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing pending intent.
		PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setPendingIntentTemplate(R.id.list, appPendingIntent);

		// The reload button broadcasts its own action; its different action and data keep it
		// distinct from the row template, even with the same request code.
		Intent reloadIntent = new Intent(context, WidgetStationStackView.class);
		reloadIntent.setAction(WidgetActions.ACTION_RELOAD4);
		reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		reloadIntent.setData(Uri.parse(reloadIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent, PendingIntent
				.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ibReRoad, reloadPendingIntent);


		// Tapping the station title sends the start action for this widget.
		Intent titleIntent = new Intent(context, WidgetStationStackView.class);
		titleIntent.setAction(WidgetActions.ACTION_START4);
		titleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		titleIntent.setData(Uri.parse(titleIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent titlePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, titleIntent, PendingIntent
				.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, titlePendingIntent);


		// Read again here for the title and colors, since the load task does not keep the choice
		// it read.
		BaseVo stationChoiceVO = (BaseVo) AppPreferences.readObjectFromFile(context,
				"widget_pref_" + appWidgetId);

		if (stationChoiceVO != null) {
			//백그라운드 색상 변경
			int tColor, cColor;
			// Saved colors are used only if BusUtils accepts them as hex; otherwise both fall back
			// to fully transparent white (alpha 00).
			if (BusUtils.HexColorValidator(stationChoiceVO.getColorTitle())) {
				tColor = Color.parseColor(stationChoiceVO.getColorTitle());
			} else {
				tColor = Color.parseColor("#00ffffff");
			}

			if (BusUtils.HexColorValidator(stationChoiceVO.getColorContent())) {
				cColor = Color.parseColor(stationChoiceVO.getColorContent());

			} else {
				cColor = Color.parseColor("#00ffffff");
			}

			// The title color paints the reload button and title; the content color paints the
			// list.
			remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", tColor);
			remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", tColor);
			remoteViews.setInt(R.id.list, "setBackgroundColor", cColor);
			String stationTitle = "";
			String stationName, cityName, stationMNo;
			// Missing name or QR values become "" so the title never shows "null".
			if (TextUtils.isEmpty(stationChoiceVO.getStationName())) {
				stationName = "";
			} else {
				stationName = stationChoiceVO.getStationName();
			}
			cityName = BusUtils.getRegionName(stationChoiceVO.getRegion());
			if (TextUtils.isEmpty(stationChoiceVO.getStationQr())) {
				stationMNo = "";
			} else {
				stationMNo = stationChoiceVO.getStationQr();
			}
			// For name A, region name R and QR value 12, the title reads "A[R12]".
			stationTitle = stationName + "[" + cityName + stationMNo + "]";

			remoteViews.setTextViewText(R.id.tvStationTitle, stationTitle);
		} else {
			DebugLog.i(TAG, "오전 8:07_207_updateAppWidgetView=_vo가 null 임");
			// Without a saved choice the message view shows the widget error text instead of a
			// title.
			remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
			remoteViews.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
		}

		// The update is skipped when the id is invalid, as it is when the intent had none.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			DebugLog.i(TAG, "오후 5:52_340_updateAppWidgetView appWidgetId=" + appWidgetId);
			// Notifies first, then pushes the frame. The resulting onDataSetChanged sees
			// doNotReload and skips a reload, and the host then asks getViewAt for the new rows.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
					R.id.list);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		} else {
			DebugLog.i(TAG, "오전 9:43_342_updateAppWidgetView=appWidgetId 가 0임");
		}
	}
}
