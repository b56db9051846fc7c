/*
 * Shows a metro route's stations in a RecyclerView, with a blank header entry at index 0 and a
 * blank footer entry at the last index around the station rows. updateArrayList adds those two
 * blank entries and swaps the list contents on the UI thread. Tapping a station row calls
 * loadTimeTable, whose RouteTimeTask reads that station's timetable from InfoDatabase and picks up
 * to three departures per direction. It writes them into the matching BaseVo and clears the timing
 * fields of every other entry before redrawing. onBindViewHolder turns those stored strings into
 * clock times, minute counts and last-train marks, and the row holder's click handlers start the
 * lookup or open other screens.
 */
package com.bravitra.agplove53.y2014.daejeonbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.daejeonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.daejeonbus.MetroTimeTable;
import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DateUtil;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

import h.a.a.a_2;

import static com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils.parserDataFormat;

/**
 * Row positions carry meaning: 0 is the header, size - 1 the footer, and 1 and size - 2 are the
 * first and last station rows, which onBindViewHolder draws in red. The context must be a
 * MetroRouteReal activity, because binding casts it to read the selected station and the click
 * handlers cast it to Activity.
 */
public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static String TAG = RouteAdapter.class.getSimpleName();
	/**
	 * Same list instance that was passed to the constructor. updateArrayList clears and refills it
	 * in place, and the time task writes its results straight into its BaseVo items, so holders of
	 * this list see every change.
	 */
	public ArrayList<BaseVo> _list;
	
	private Context context;
	private BaseVo defaultVo;

	/**
	 * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
	 * onBindViewHolder, so the three values must stay distinct.
	 */
	private final int TYPE_HEADER 	= 0;
	private final int TYPE_ITEM 	= 1;
	private final int TYPE_FOOTER 	= 2;

    /**
     * True for the final index. In a one-entry list index 0 is also the final index, but
     * getItemViewType checks the header first, so that single entry is shown as a header.
     */
    private boolean isFooterPosition(int position) {
        if (position == _list.size() - 1) {
            return true;
        }

        return false;
    }

    private boolean isHeaderPosition(int position) {
        if (position == 0) {
            return true;
        }

        return false;
    }

    /**
     * Keeps the given list by reference, with no copy, so later changes made through _list reach
     * the caller's list.
     */
    public RouteAdapter(Context context, ArrayList<BaseVo> itemList, BaseVo vo) {

		this.context = context;
		this._list = itemList;
		defaultVo = vo;
	}

	/**
	 * Task from the most recent tap, kept so the next tap can cancel it before starting another.
	 */
	RouteTimeTask timeTableTask;
	/**
	 * Starts a timetable lookup for one station, first cancelling the task from an earlier tap so
	 * only the latest task is held. The station id is given twice: to the constructor, where m
	 * compares it with row ids, and as the execute parameter that f reads as params[0].
	 */
	void loadTimeTable(String currentStationId) {

	    if(timeTableTask != null) {
	        timeTableTask.cancel(true);
	        timeTableTask = null;
        }

	    timeTableTask = new RouteTimeTask(currentStationId);
	    timeTableTask.executeOnExecutor(a_2.getThreadPoolExecutor(), currentStationId);
    }

	/**
	 * Lookup task that takes a station id and yields a list of timetable BaseVo; f queries the
	 * database and m places the chosen times into _list.
	 */
	private class RouteTimeTask extends a_2<String, String, ArrayList<BaseVo>> {

	    /**
	     * Station the task was started for; m uses it to find the tapped row in _list.
	     */
	    String stationId = "";
	    public RouteTimeTask (String stationId) {
	        this.stationId = stationId;
        }

        @Override
        protected void k() {
            super.k();
        }

        @Override
        protected void n() {
            super.n();
        }

        @Override
        protected ArrayList<BaseVo> f(String... params) {

            // Today's holiday flag from DateUtil goes to selectMetroTime together with the station
            // id, so the returned rows depend on both.
            String isHoliDay = DateUtil.getIsHoliDay();

            return InfoDatabase.getInstance(context).selectMetroTime(params[0], isHoliDay);
        }

        @Override
        protected void m(ArrayList<BaseVo> result) {

            super.m(result);

            DebugLog.i(TAG, "searchRTask_오후 12:05_495_onPostExecute=" + result.size());

            for (int i = 0; i < _list.size(); i++) {

                BaseVo vo = _list.get(i);

                // stationId is the receiver of equals, so entries whose id is null simply do not
                // match.
                if(stationId.equals(vo.getStationId())) {

                    // Current time as four digits, hour then minute, e.g. 14:05 gives "1405". With
                    // the kk pattern the hour runs 01 to 24, so 00:30 gives "2430". This string is
                    // the reference for both the departure search and the minute counts.
                    String nowTime = DateUtil.getToday("kkmm");

                    // All results start empty; any slot that no departure fills stays empty, and
                    // onBindViewHolder shows empty strings as blank.
                    String upMinute1        = "";
                    String upMinute2        = "";
                    String upMinute3        = "";

                    String downMinute1      = "";
                    String downMinute2      = "";
                    String downMinute3      = "";

                    String upArrivalTime1   = "";
                    String upArrivalTime2   = "";
                    String upArrivalTime3   = "";

                    String downArrivalTime1 = "";
                    String downArrivalTime2 = "";
                    String downArrivalTime3 = "";

                    String upIsLast1        = "";
                    String upIsLast2        = "";
                    String upIsLast3        = "";

                    String downIsLast1      = "";
                    String downIsLast2      = "";
                    String downIsLast3      = "";

                    String lastStationNm;
                    // Set only when a direction finds a matching departure; the loop over _list at
                    // the end compares entry ids against it.
                    String foundStationId = "";
                    boolean upFound = false;
                    boolean downFound = false;

                    ArrayList<BaseVo> upList = new ArrayList<>();
                    ArrayList<BaseVo> downList = new ArrayList<>();

                    // Splits the result by direction code: "0" goes to upList and "1" to downList,
                    // and entries with any other code are dropped. Each list keeps the order in
                    // which selectMetroTime returned the rows, and the search below relies on that
                    // order.
                    for (BaseVo baseVo : result) {
                        if("0".equals(baseVo.getRouteDirection())) {
                            upList.add(baseVo);
                        } else if("1".equals(baseVo.getRouteDirection())) {
                            downList.add(baseVo);
                        }
                    }

                    // Walks up-direction entries in list order and stops at the first one that
                    // matches; that entry becomes slot 1 and the next two list entries become
                    // slots 2 and 3.
                    for (int j = 0; j < upList.size(); j++) {

                        BaseVo stationVo = upList.get(j);

                        if ("0".equals(stationVo.getRouteDirection())) {

                            lastStationNm = stationVo.getLastStation();
                            // Slot 1 is overwritten for every entry visited, so after a loop with
                            // no match it holds the last entry, which the block after the loop
                            // clears.
                            upIsLast1     = stationVo.getIsLast1();

                            // 상행 시간
                            String hour = stationVo.getHour();

                            // Pads a one-digit hour so the time has four digits like nowTime: hour
                            // "7" with minute "30" gives "0730", while a two-digit hour such as
                            // "14" gives "1430".
                            hour = hour.length() == 1 ? "0" + hour : hour;
                            upArrivalTime1 = hour + stationVo.getMin();

                            String timeDiff = DateUtil.getTimeDiffparseInteger(upArrivalTime1, nowTime);

                            // DateUtil.getTimeDiffparseInteger classifies this entry's time
                            // against now; only "1" and "3" count as a match, and any other value
                            // lets the loop move on to the next entry.
                            if ("1".equals(timeDiff)
                                    || "3".equals(timeDiff)) {

                                // Slot 2 is the entry right after the match. When the match is the
                                // last entry, get(j + 1) throws IndexOutOfBoundsException and the
                                // catch leaves slot 2 empty.
                                try {
                                    lastStationNm = upList.get(j + 1).getLastStation();
                                    upIsLast2 = upList.get(j + 1).getIsLast1();
                                    // 상행 시간
                                    String hour2 = upList.get(j + 1).getHour();
                                    hour2 = hour2.length() == 1 ? "0" + hour2 : hour2;
                                    upArrivalTime2 = hour2
                                            + upList.get(j + 1).getMin();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    upIsLast2 = "";
                                    upArrivalTime2 = "";
                                }

                                // Slot 3 is two entries after the match. With only one entry after
                                // it, this block fails and slot 3 stays empty while slot 2 is
                                // kept.
                                try {
                                    lastStationNm = upList.get(j + 2).getLastStation();
                                    upIsLast3 = upList.get(j + 2).getIsLast1();
                                    // 상행 시간
                                    String hour3 = upList.get(j + 2).getHour();
                                    hour3 = hour3.length() == 1 ? "0" + hour3 : hour3;
                                    upArrivalTime3 = hour3
                                            + upList.get(j + 2).getMin();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    upIsLast3 = "";
                                    upArrivalTime3 = "";
                                }

                                // Both directions write the same station id here, so a match in
                                // either direction is enough for the row to receive the results.
                                foundStationId = stationVo.getStationId();
                                upFound = true;

                                // Stopping keeps slots 2 and 3 tied to the matched entry; without
                                // the break, later entries would overwrite slot 1 and push the
                                // picked times later.
                                break;
                            }

                            if ("2".equals(timeDiff)) {
                            }

                        }
                    }

                    // 해당 시간이 없으면 첫 번째 상행 값도 비운다
                    if (!upFound) {
                        // Without a match, slot 1 still holds the last entry visited, which did
                        // not pass the check, so it is cleared along with its last-train flag.
                        upIsLast1 = "";
                        upArrivalTime1 = "";
                    }

                    // Same search as for the up direction, run over downList and filling the down
                    // slots.
                    for (int j = 0; j < downList.size(); j++) {

                        BaseVo stationVo = downList.get(j);

                        if ("1".equals(stationVo.getRouteDirection())) {

                            lastStationNm = stationVo.getLastStation();
                            downIsLast1   = stationVo.getIsLast1();

                            // 하행 시간
                            String hour = stationVo.getHour();

                            hour = hour.length() == 1 ? "0" + hour : hour;
                            downArrivalTime1 = hour + stationVo.getMin();

                            String timeDiff = DateUtil.getTimeDiffparseInteger(downArrivalTime1, nowTime);

                            if ("1".equals(timeDiff)
                                    || "3".equals(timeDiff)) {

                                try {
                                    lastStationNm = downList.get(j + 1).getLastStation();
                                    downIsLast2 = downList.get(j + 1).getIsLast1();

                                    // 하행 시간
                                    String hour2 = downList.get(j + 1).getHour();
                                    hour2 = hour2.length() == 1 ? "0" + hour2 : hour2;
                                    downArrivalTime2 = hour2
                                            + downList.get(j + 1).getMin();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    downIsLast2 = "";
                                    downArrivalTime2 = "";
                                }

                                try {
                                    lastStationNm = downList.get(j + 2).getLastStation();
                                    downIsLast3 = downList.get(j + 2).getIsLast1();
                                    // 하행 시간
                                    String hour3 = downList.get(j + 2).getHour();
                                    hour3 = hour3.length() == 1 ? "0" + hour3 : hour3;
                                    downArrivalTime3 = hour3
                                            + downList.get(j + 2).getMin();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    downIsLast3 = "";
                                    downArrivalTime3 = "";
                                }

                                foundStationId = stationVo.getStationId();
                                downFound = true;

                                break;
                            }

                            if ("2".equals(timeDiff)) {
                            }
                        }
                    }

                    // 해당 시간이 없으면 첫 번째 하행 값도 비운다
                    if (!downFound) {
                        // As above, a down search with no match would otherwise leave the last
                        // visited entry in slot 1.
                        downIsLast1 = "";
                        downArrivalTime1 = "";
                    }

                    // Minute counts from now to each slot time come from
                    // BusUtils.diffMinuteToTime. Empty slots are passed in as empty strings too,
                    // and onBindViewHolder hides any result that is empty or "-1".
                    upMinute1 = BusUtils.diffMinuteToTime(nowTime, upArrivalTime1);
                    upMinute2 = BusUtils.diffMinuteToTime(nowTime, upArrivalTime2);
                    upMinute3 = BusUtils.diffMinuteToTime(nowTime, upArrivalTime3);

                    downMinute1 = BusUtils.diffMinuteToTime(nowTime, downArrivalTime1);
                    downMinute2 = BusUtils.diffMinuteToTime(nowTime, downArrivalTime2);
                    downMinute3 = BusUtils.diffMinuteToTime(nowTime, downArrivalTime3);

                    DebugLog.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 616) | 상행 시간     : " + upArrivalTime1 + " : " + upArrivalTime2 + "  : 하행 시간    : " + downArrivalTime1 + " : " + downArrivalTime2 + " || 지금 시간 : " + nowTime);
                    DebugLog.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 617) | 상행 시간차이 : " + upMinute1 + " : " + upMinute2 + " : 하행 시간차이 : " + downMinute1 + " : " + downMinute2 + " || 지금 시간 : " + nowTime + " ::: ");

                    // Writes the eighteen fields (six minute counts, six times, six last-train
                    // flags) into the entry whose id equals foundStationId, and clears the same
                    // fields in every other entry, header and footer included. If neither
                    // direction matched, foundStationId keeps its empty starting value and the
                    // comparison uses that value.
                    for (BaseVo baseVo : _list) {

                        if(foundStationId.equals(baseVo.getStationId())) {

                            DebugLog.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 596) | " + baseVo.getStationId());

                            baseVo.setUpMinute1(upMinute1);
                            baseVo.setUpMinute2(upMinute2);
                            baseVo.setUpMinute3(upMinute3);
                            baseVo.setDownMinute1(downMinute1);
                            baseVo.setDownMinute2(downMinute2);
                            baseVo.setDownMinute3(downMinute3);
                            baseVo.setUpArrivalTime1(upArrivalTime1);
                            baseVo.setUpArrivalTime2(upArrivalTime2);
                            baseVo.setUpArrivalTime3(upArrivalTime3);
                            baseVo.setDownArrivalTime1(downArrivalTime1);
                            baseVo.setDownArrivalTime2(downArrivalTime2);
                            baseVo.setDownArrivalTime3(downArrivalTime3);
                            baseVo.setUpIsLast1(upIsLast1);
                            baseVo.setUpIsLast2(upIsLast2);
                            baseVo.setUpIsLast3(upIsLast3);
                            baseVo.setDownIsLast1(downIsLast1);
                            baseVo.setDownIsLast2(downIsLast2);
                            baseVo.setDownIsLast3(downIsLast3);

                        } else {

                            baseVo.setUpMinute1("");
                            baseVo.setUpMinute2("");
                            baseVo.setUpMinute3("");

                            baseVo.setDownMinute1("");
                            baseVo.setDownMinute2("");
                            baseVo.setDownMinute3("");
                            baseVo.setUpArrivalTime1("");
                            baseVo.setUpArrivalTime2("");
                            baseVo.setUpArrivalTime3("");
                            baseVo.setDownArrivalTime1("");
                            baseVo.setDownArrivalTime2("");
                            baseVo.setDownArrivalTime3("");
                            baseVo.setUpIsLast1("");
                            baseVo.setUpIsLast2("");
                            baseVo.setUpIsLast3("");
                            baseVo.setDownIsLast1("");
                            baseVo.setDownIsLast2("");
                            baseVo.setDownIsLast3("");
                        }
                    }

                    // One full redraw after all entries are updated, since the previously shown
                    // station and the new one both change.
                    notifyDataSetChanged();

                    // Returns after the first matching entry, so if a station id appears twice in
                    // _list, only its first position is handled.
                    return;
                }

            }

        }

        @Override
        protected void o(String... values) {
            super.o(values);
        }
    }

	@Override
	public int getItemCount() {
		// Includes the header and footer, because they are real entries in _list.
		return _list.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the hash of the position's decimal string, e.g. position 12 gives
		// "12".hashCode() = 1569, so it follows the position rather than the station.
		return String.valueOf(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {

        // The header check comes first, so in a one-entry list the single entry is a header.
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }

		return TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Each cast below matches the type, because onCreateViewHolder builds holders from the
		// same type codes.
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_HEADER: {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                // The header has no content here, so its text is cleared and hidden.
                viewHolder.tv01.setText("");
                viewHolder.tv01.setVisibility(View.GONE);
                break;
			}
			case TYPE_ITEM: {
                RouteViewHolder viewHolder = (RouteViewHolder) holder;

				BaseVo vo = _list.get(position);


				// Null or empty names become empty, so the brackets show "[  ]" rather than "[
				// null ]".
				String stationNm = TextUtils.isEmpty(vo.getStationName()) 	? "" : vo.getStationName();
				String stationQr = TextUtils.isEmpty(vo.getStationQr())		? "" : vo.getStationQr();

                viewHolder.tvStationName.setText("[ " + stationNm + " ]");
                viewHolder.tvStationQr.setText("[ " + stationQr + " ]");

                String upMinute1 = TextUtils.isEmpty(vo.getUpMinute1()) ? "" : vo.getUpMinute1();
                String upMinute2 = TextUtils.isEmpty(vo.getUpMinute2()) ? "" : vo.getUpMinute2();
                String upMinute3 = TextUtils.isEmpty(vo.getUpMinute3()) ? "" : vo.getUpMinute3();

                String downMinute1 = TextUtils.isEmpty(vo.getDownMinute1()) ? "" : vo.getDownMinute1();
                String downMinute2 = TextUtils.isEmpty(vo.getDownMinute2()) ? "" : vo.getDownMinute2();
                String downMinute3 = TextUtils.isEmpty(vo.getDownMinute3()) ? "" : vo.getDownMinute3();

                String upArrivalTime1 = TextUtils.isEmpty(vo.getUpArrivalTime1()) ? "" : vo.getUpArrivalTime1();
                String upArrivalTime2 = TextUtils.isEmpty(vo.getUpArrivalTime2()) ? "" : vo.getUpArrivalTime2();
                String upArrivalTime3 = TextUtils.isEmpty(vo.getUpArrivalTime3()) ? "" : vo.getUpArrivalTime3();

                String downArrivalTime1 = TextUtils.isEmpty(vo.getDownArrivalTime1()) ? "" : vo.getDownArrivalTime1();
                String downArrivalTime2 = TextUtils.isEmpty(vo.getDownArrivalTime2()) ? "" : vo.getDownArrivalTime2();
                String downArrivalTime3 = TextUtils.isEmpty(vo.getDownArrivalTime3()) ? "" : vo.getDownArrivalTime3();

                // Last-train marks: a stored "Y" shows the msg_last_route string, and any other
                // value, or an empty one, shows nothing. Up marks get a leading space and down
                // marks a trailing space.
                String upIsLast1 = TextUtils.isEmpty(vo.getUpIsLast1()) ? "" : "Y".equals(vo.getUpIsLast1()) ? " " + context.getString(R.string.msg_last_route) : "";
                String upIsLast2 = TextUtils.isEmpty(vo.getUpIsLast2()) ? "" : "Y".equals(vo.getUpIsLast2()) ? " " + context.getString(R.string.msg_last_route) : "";
                String upIsLast3 = TextUtils.isEmpty(vo.getUpIsLast3()) ? "" : "Y".equals(vo.getUpIsLast3()) ? " " + context.getString(R.string.msg_last_route) : "";

                String downIsLast1 = TextUtils.isEmpty(vo.getDownIsLast1()) ? "" : "Y".equals(vo.getDownIsLast1()) ? context.getString(R.string.msg_last_route) + " " : "";
                String downIsLast2 = TextUtils.isEmpty(vo.getDownIsLast2()) ? "" : "Y".equals(vo.getDownIsLast2()) ? context.getString(R.string.msg_last_route) + " " : "";
                String downIsLast3 = TextUtils.isEmpty(vo.getDownIsLast3()) ? "" : "Y".equals(vo.getDownIsLast3()) ? context.getString(R.string.msg_last_route) + " " : "";

                viewHolder.tvUpIsLast1.setText(upIsLast1);
                viewHolder.tvUpIsLast2.setText(upIsLast2);
                viewHolder.tvUpIsLast3.setText(upIsLast3);

                viewHolder.tvDownIsLast1.setText(downIsLast1);
                viewHolder.tvDownIsLast2.setText(downIsLast2);
                viewHolder.tvDownIsLast3.setText(downIsLast3);


                // 정류소
                viewHolder.tvStationName.setText("[ " + stationNm + " ]");
                // 아이디
                viewHolder.tvStationQr.setText("[ " + stationQr + " ]");

                // 하행 도착시간
                viewHolder.tvDownArrivalTime1.setText("".equals(downArrivalTime1)? "" : parserDataFormat(downArrivalTime1, "kk:mm"));
                // Stored times are four-digit strings such as "0730", which parserDataFormat
                // reformats with the "kk:mm" pattern. Empty slots skip the call and show blank.
                viewHolder.tvDownArrivalTime2.setText("".equals(downArrivalTime2)? "" : parserDataFormat(downArrivalTime2, "kk:mm"));
                viewHolder.tvDownArrivalTime3.setText("".equals(downArrivalTime3)? "" : parserDataFormat(downArrivalTime3, "kk:mm"));

                // 상행 도착시간
                viewHolder.tvUpArrivalTime1.setText("".equals(upArrivalTime1)? "" : parserDataFormat(upArrivalTime1, "kk:mm"));
                viewHolder.tvUpArrivalTime2.setText("".equals(upArrivalTime2)? "" : parserDataFormat(upArrivalTime2, "kk:mm"));
                viewHolder.tvUpArrivalTime3.setText("".equals(upArrivalTime3)? "" : parserDataFormat(upArrivalTime3, "kk:mm"));


                // Minute labels: empty or "-1" shows blank, a one-digit count gets two leading
                // spaces, e.g. "5" becomes "  5" followed by msg_minute, and "12" gets no padding.
                downMinute1 = !TextUtils.isEmpty(downMinute1) && !"-1".equals(downMinute1)
                        ? downMinute1.length() == 1
                        ? "  " + downMinute1 + context.getString(R.string.msg_minute)
                        :  downMinute1 + context.getString(R.string.msg_minute) : "";
                downMinute2 = !TextUtils.isEmpty(downMinute2) && !"-1".equals(downMinute2)
                        ? downMinute2.length() == 1
                        ? "  " + downMinute2 + context.getString(R.string.msg_minute)
                        :  downMinute2 + context.getString(R.string.msg_minute) : "";
                downMinute3 = !TextUtils.isEmpty(downMinute3) && !"-1".equals(downMinute3)
                        ? downMinute3.length() == 1
                        ? "  " + downMinute3 + context.getString(R.string.msg_minute)
                        :  downMinute3 + context.getString(R.string.msg_minute) : "";
                upMinute1 = !TextUtils.isEmpty(upMinute1) && !"-1".equals(upMinute1)
                        ? upMinute1.length() == 1
                        ? "  " + upMinute1 + context.getString(R.string.msg_minute)
                        :  upMinute1 + context.getString(R.string.msg_minute) : "";
                upMinute2 = !TextUtils.isEmpty(upMinute2) && !"-1".equals(upMinute2)
                        ? upMinute2.length() == 1
                        ? "  " + upMinute2 + context.getString(R.string.msg_minute)
                        :  upMinute2 + context.getString(R.string.msg_minute) : "";
                upMinute3 = !TextUtils.isEmpty(upMinute3) && !"-1".equals(upMinute3)
                        ? upMinute3.length() == 1
                        ? "  " + upMinute3 + context.getString(R.string.msg_minute)
                        :  upMinute3 + context.getString(R.string.msg_minute) : "";

                // 하행 분
                viewHolder.tvDownMinute1.setText(downMinute1);
                viewHolder.tvDownMinute2.setText(downMinute2);
                viewHolder.tvDownMinute3.setText(downMinute3);

                // 상행 분
                viewHolder.tvUpMinute1.setText(upMinute1);
                viewHolder.tvUpMinute2.setText(upMinute2);
                viewHolder.tvUpMinute3.setText(upMinute3);


                // Positions 1 and size - 2 are the station rows next to the header and footer,
                // drawn in red. Every other row is set back to black, because a recycled view
                // keeps the color from its previous binding.
                if (position == 1) {
                    viewHolder.tvStationName.setTextColor(Color.parseColor("#FFFF0000"));
                } else if (position == _list.size() - 2) {
                    viewHolder.tvStationName.setTextColor(Color.parseColor("#FFFF0000"));
                } else {
                    viewHolder.tvStationName.setTextColor(Color.parseColor("#ff000000"));
                }

                // The context must be a MetroRouteReal, or this cast throws ClassCastException.
                // getSelectColor yields a station id; the row with that id gets the selection
                // background, and all other rows are set transparent, which also resets recycled
                // views.
                String selectStationId = ((MetroRouteReal) context).getSelectColor();

                if(TextUtils.isEmpty(selectStationId)) {
                    viewHolder.RLMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                } else if(selectStationId.equals(vo.getStationId())) {
                    viewHolder.RLMain.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color_select));
                } else {
                    viewHolder.RLMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }

				break;
			}
			case TYPE_FOOTER: {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;

                // The footer only clears its text.
                viewHolder.tv01.setText("");
				break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = null;
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case TYPE_HEADER: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
				holder = new HeaderViewHolder(view, viewType);
				break;
			}
			case TYPE_ITEM: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_route_real, parent, false);
				holder = new RouteViewHolder(view, viewType);
				break;
			}
			case TYPE_FOOTER: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
				holder = new FooterViewHolder(view, viewType);
				break;
			}
		}

		return holder;
	}
	
	/**
	 * Adds a blank BaseVo at the front and at the end of vos only when vos is non-empty, so an
	 * empty result gives no rows at all. For example, three stations become five entries: header,
	 * three stations, footer. vos itself is changed in place. _list is then cleared and refilled
	 * on the UI thread, which requires context to be an Activity.
	 */
	public void updateArrayList(final ArrayList<BaseVo> vos) {

        DebugLog.i(TAG, "2018-06-14_오전 10:15_132=");

        if(vos.size() > 0) {
            vos.add(0, new BaseVo());
            vos.add(new BaseVo());
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _list.clear();
                _list.addAll(vos);
                notifyDataSetChanged();
            }
        });
	}

	/**
	 * Holds the header layout; a click on LLHeader only logs the clicked view's resource name.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public LinearLayout LLHeader;
		public TextView tv01;
		public TextView tv02;

        public HeaderViewHolder(View view, int viewType) {

            super(view);

            LLHeader = view.findViewById(R.id.LLHeader);
            tv01 = view.findViewById(R.id.tv01);
            tv02 = view.findViewById(R.id.tv02);

            LLHeader.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            DebugLog.i(TAG, "오전 3:39_378_onClick=" + context.getResources().getResourceName(v.getId()));

            switch (v.getId()) {

            }
        }
    }

	/**
	 * Mirrors the header holder, with LLFooter as the click target.
	 */
	private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public LinearLayout LLFooter;
		public TextView tv01;
		public TextView tv02;

        public FooterViewHolder(View view, int viewType) {

            super(view);

            LLFooter = view.findViewById(R.id.LLFooter);
            tv01 = view.findViewById(R.id.tv01);
            tv02 = view.findViewById(R.id.tv02);

            LLFooter.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            DebugLog.i(TAG, "오전 3:39_378_onClick=" + context.getResources().getResourceName(v.getId()));

            switch (v.getId()) {

            }
        }
    }

	/**
	 * Holder for one station row: a click on RLMain loads this station's times, a click on RLTitle
	 * opens MetroStationReal, and a long press on RLMain opens MetroTimeTable.
	 */
	private class  RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public View view;
		public LinearLayout RLMain;
		public RelativeLayout RLTitle;
        public TextView tvStationName;
		public TextView tvStationTransfer;
		public TextView tvStationQr;
		public TextView tvVehicleUp;
		public TextView tvVehicleDown;

		public TextView tvDownArrivalTime1;
		public TextView tvDownMinute1;
        public TextView tvDownArrivalTime2;
        public TextView tvDownMinute2;
        public TextView tvDownArrivalTime3;
        public TextView tvDownMinute3;

		public TextView tvUpArrivalTime1;
		public TextView tvUpMinute1;
        public TextView tvUpArrivalTime2;
        public TextView tvUpMinute2;
        public TextView tvUpArrivalTime3;
        public TextView tvUpMinute3;

        public TextView tvUpIsLast1;
        public TextView tvUpIsLast2;
        public TextView tvUpIsLast3;
        public TextView tvDownIsLast1;
        public TextView tvDownIsLast2;
        public TextView tvDownIsLast3;

        public RouteViewHolder (View view, int viewType) {

            super(view);

            this.view = view;

            RLMain = view.findViewById(R.id.RLMain);
            RLTitle = view.findViewById(R.id.RLTitle);

            tvStationName = view.findViewById(R.id.tvStationName);
            tvStationTransfer = view.findViewById(R.id.tvStationTransfer);
            tvStationQr = view.findViewById(R.id.tvStationQr);
            tvVehicleUp = view.findViewById(R.id.tvVehicleUp);
            tvVehicleDown = view.findViewById(R.id.tvVehicleDown);

            tvDownArrivalTime1 = view.findViewById(R.id.tvDownArrivalTime1);
            tvDownMinute1 = view.findViewById(R.id.tvDownMinute1);

            tvDownArrivalTime2 = view.findViewById(R.id.tvDownArrivalTime2);
            tvDownMinute2 = view.findViewById(R.id.tvDownMinute2);

            tvDownArrivalTime3 = view.findViewById(R.id.tvDownArrivalTime3);
            tvDownMinute3 = view.findViewById(R.id.tvDownMinute3);

            tvUpArrivalTime1 = view.findViewById(R.id.tvUpArrivalTime1);
            tvUpMinute1 = view.findViewById(R.id.tvUpMinute1);

            tvUpArrivalTime2 = view.findViewById(R.id.tvUpArrivalTime2);
            tvUpMinute2 = view.findViewById(R.id.tvUpMinute2);

            tvUpArrivalTime3 = view.findViewById(R.id.tvUpArrivalTime3);
            tvUpMinute3 = view.findViewById(R.id.tvUpMinute3);

            // messge
            tvUpIsLast1 = view.findViewById(R.id.tvUpIsLast1);
            tvUpIsLast2 = view.findViewById(R.id.tvUpIsLast2);
            tvUpIsLast3 = view.findViewById(R.id.tvUpIsLast3);
            tvDownIsLast1 = view.findViewById(R.id.tvDownIsLast1);
            tvDownIsLast2 = view.findViewById(R.id.tvDownIsLast2);
            tvDownIsLast3 = view.findViewById(R.id.tvDownIsLast3);

            RLMain.setOnClickListener(this);
            RLTitle.setOnClickListener(this);
            RLMain.setOnLongClickListener(this);
        }

		@Override
	    public void onClick (View v) {

            DebugLog.i(TAG, "오전 3:39_378_onClick=" + context.getResources().getResourceName(v.getId()));

            // RecyclerView reports NO_POSITION while the holder is removed or its position is
            // waiting for a layout pass; returning early keeps _list.get from being called with
            // -1.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            BaseVo vo = _list.get(position);

	        switch (v.getId()) {

	            case R.id.RLMain: {

	                String stationId = vo.getStationId();

                    // The lookup result reaches this row through RouteTimeTask.m and a later
                    // redraw, not by setting the views directly.
                    loadTimeTable(stationId);

                    break;
                }
                case R.id.RLTitle: {

                    Intent timeTableIntent = new Intent(context, MetroStationReal.class);
                    // The cast requires BaseVo to implement Parcelable; the row's object is stored
                    // under the key "VO" for the opened screen.
                    timeTableIntent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(timeTableIntent);
                    ((Activity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                    break;
                }
            }
	    }

        @Override
        public boolean onLongClick(View v) {

            DebugLog.i(TAG, "오전 3:39_378_onClick=" + context.getResources().getResourceName(v.getId()));

            // Same NO_POSITION guard as in onClick, but it returns true so the long press is still
            // consumed.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return true;
            }

            BaseVo vo = _list.get(position);

            switch (v.getId()) {

                case R.id.RLMain: {

                    // Opens the timetable screen for this row, passing its BaseVo as a Parcelable
                    // under "VO".
                    Intent timeTableIntent = new Intent(context, MetroTimeTable.class);
                    timeTableIntent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(timeTableIntent);
                    ((Activity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                    break;
                }
            }

            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }
}
