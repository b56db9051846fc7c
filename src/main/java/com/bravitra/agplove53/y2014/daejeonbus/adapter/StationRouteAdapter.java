/*
 * Feeds a RecyclerView with the bus routes that serve one station, and each row shows live arrival
 * data for up to two approaching buses. updateArrayList wraps a non-empty list with placeholder
 * entries, so position 0 renders as an empty header and the last position as an empty footer.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that layout. Rows in
 * between are grouped by numeric route type through getHeaderId, and onCreateHeaderViewHolder and
 * onBindHeaderViewHolder build and fill the group headers. The mode field, fixed at construction,
 * decides what a tap or long press on a row does: open a screen for the station or route, hand the
 * route back to a ListStationRoute, or pass it a trimmed copy.
 */
package com.bravitra.agplove53.y2014.daejeonbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daejeonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.daejeonbus.StationReal;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealOnlyMain;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;

public class StationRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements c.c.a.e_2<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * This is the same list object passed to the constructor. updateArrayList clears and refills
     * it rather than replacing it, and every position-based method indexes it directly.
     */
    private ArrayList<BaseVo> routes;

    private Context context;
    /**
     * Base object cloned on every mode 1 row click or long press, then stripped of its nested
     * station, route and real-time objects before the chosen route is attached.
     */
    private BaseVo templateVo;
    /**
     * Set by updateArrayList and cleared by the first row touch after it, so the keyboard is
     * hidden at most once per data refresh, and only in modes other than 1.
     */
    private boolean shouldHideKeyboard = true;
    public static String TAG = StationRouteAdapter.class.getSimpleName();
    /**
     * Selects row behaviour. Mode 1 opens detail screens and enables long press and selection
     * highlighting. Mode 2 returns the tapped route to a ListStationRoute, and mode 3 sends it a
     * trimmed route copy. Any other value attaches a touch listener, but taps do nothing.
     */
    int mode = 1;

    public StationRouteAdapter(Context context, ArrayList<BaseVo> routes, BaseVo templateVo, int mode) {
        this.context = context;
        this.routes = routes;
        this.mode = mode;
        this.templateVo = templateVo;
    }

    /**
     * With an empty list this tests position == -1, so no position counts as the footer.
     */
    private boolean isLastPosition(int position) {
        return position == routes.size() - 1;
    }

    //이 메소드는 elementAt 위치의 element에 해당하는 header id를 long 값으로 반환합니다.
    @Override
    public long getHeaderId(int position) {
        // -1 marks rows that belong to no group: the header and footer placeholders, and any row
        // whose route type cannot be parsed.
        long id = -1;
        try {
            if (!(isHeaderPosition(position) || isLastPosition(position))) {
                // getItem only yields digit-only strings or "0", so parsing fails only on int
                // overflow. For example, a route type of "99999999999" throws a
                // NumberFormatException, which is caught, and the id stays -1. A route type of "3"
                // gives header id 3.
                id = Integer.parseInt(getItem(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the row's route type when it is non-empty and made only of digits, otherwise "0".
     * For instance "12" is returned as is, while "A1", "" or null all give "0", so such rows share
     * group 0.
     */
    public String getItem(int position) {
        String routeType = "0";
        try {
            String routeTypeEle = routes.get(position).getRouteType();
            if (!TextUtils.isEmpty(routeTypeEle) && TextUtils.isDigitsOnly(routeTypeEle))
                routeType = routeTypeEle;
        } catch (Exception e) {
            DebugLog.i(TAG, "오전 1:27_398_getItem=" + position + " , " + routes.get(position).getRouteType());
            e.printStackTrace();
        }
        return routeType;
    }

    @Override
    public int getItemCount() {
        return this.routes.size();
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the position, not on the route shown there. For position 5 the
        // string "5" hashes to 53, so a row keeps its id even when its content changes.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so in a one-element list position 0 is the header and no
        // footer appears. After updateArrayList, a list of 3 routes becomes 5 rows: position 0 is
        // the header, 1 to 3 are items and 4 is the footer.
        int viewType = -1;
        if (isHeaderPosition(position)) {
            viewType = TYPE_HEADER;
        } else if (isLastPosition(position)) {
            viewType = TYPE_FOOTER;
        } else {
            viewType = TYPE_ITEM;
        }
        return viewType;
    }

    //이 메소드는 헤더에 대해서 viewholder를 만들어냅니다.
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The holder returned here must be a HeaderViewHolder, because onBindHeaderViewHolder
        // casts to that type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);
        return new StickyHeaderViewHolder(this,view);
    }

    //이 메소드는 헤더에 viewholder를 바인드 합니다.
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // position indexes routes directly, so the header's text and colour come from the route
        // type of the row being grouped.
        HeaderViewHolder vh = (HeaderViewHolder) viewholder;
        BaseVo vo = routes.get(position);
        String routeHeader = BusUtils.getRouteTypeName(vo.getRouteType());
        vh.tvHeader.setText(routeHeader);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // BusUtils.getRouteTypeColor must return a valid colour string for every route type that
        // reaches here.
        vh.tvHeader.setTextColor(Color.parseColor(BusUtils.getRouteTypeColor(vo.getRouteType())));
        vh.tvHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        vh.btnFavoriteBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private boolean isHeaderPosition(int position) {
        // Matches the placeholder that updateArrayList inserts at index 0.
        return position == 0;
    }

    // Sticky Header View Holder
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvHeader;
        public AppCompatImageButton btnFavorite, btnFavoriteBorder;


        /**
         * Non-private so StickyHeaderViewHolder, in the same package, can extend it; only tvHeader
         * and btnFavoriteBorder are touched while binding.
         */
        public HeaderViewHolder(View view) {
            super(view);
            this.view = view;
            tvHeader = view.findViewById(R.id.tvHeader);
            btnFavorite = view.findViewById(R.id.btnFavorite);
            btnFavoriteBorder = view.findViewById(R.id.btnFavoriteBorder);
        }
    }

    // onCreateViewHolder는 ViewHolder 객체를 생성합니다.
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the TYPE_* values returns null even though the method is marked
        // @NonNull.
        switch (viewType) {
            case TYPE_HEADER:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                return new DefaultHeaderViewHolder(view0, viewType);
            case TYPE_ITEM:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station_real, parent, false);
                return new RouteViewHolder(view1, viewType);
            case TYPE_FOOTER:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                return new FooterViewHolder(view2, viewType);
            default:
                return null;
        }
    }

    // onBindViewHolder는 getItemViewType에서 반환한 값을 기반으로 View에
    // 바인딩 작업을 해 줍니다.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int position) {
        // Dispatches on the position's view type rather than the holder's. Both come from
        // getItemViewType for the same position, so the casts below match.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                DefaultHeaderViewHolder vh0 = (DefaultHeaderViewHolder) viewholder;
                // The header placeholder carries no data, so its text is cleared and hidden on
                // every bind.
                vh0.tv01.setText("");
                vh0.tv01.setVisibility(View.GONE);
                break;
            case TYPE_ITEM:
                RouteViewHolder vh = (RouteViewHolder) viewholder;
                BaseVo vo = routes.get(position);

                vh.tvRouteNumber.setText(vo.getRouteNumber());
                vh.tvRouteNumber.setTextColor(Color.parseColor(BusUtils.getRouteTypeColor(vo.getRouteType())));
                // A sub-number is shown with a leading space, e.g. "2" becomes " 2", so it reads
                // apart from the main route number.
                vh.tvRouteNumberSub.setText(TextUtils.isEmpty(vo.getRouteNumberSub()) ? "" : " " + vo.getRouteNumberSub());
                vh.tvRouteInfo.setText("");

                // Null or empty statuses become "", so status1 and status2 are never null below,
                // where equals is called on them directly.
                String status1 = TextUtils.isEmpty(vo.getCurrentStatus1()) ? "" : vo.getCurrentStatus1();
                String status2 = TextUtils.isEmpty(vo.getCurrentStatus2()) ? "" : vo.getCurrentStatus2();

                String statusText1 = "";
                String statusText2 = "";
                String arrivalTime1 = "";
                String arrivalTime2 = "";
                String stationName1 = "";
                String stationName2 = "";
                String position1 = "";
                String position2 = "";

                String message1 = "";
                String message2 = "";

                // The first bus's status picks one of five texts. Empty or "EMPTY" gives the
                // no-information text, "START" and "TURN" give a waiting text with the scheduled
                // time as the message, and "END" gives the end text. Any other value, such as
                // "OK", shows the live position and arrival time.
                if (TextUtils.isEmpty(status1) || "EMPTY".equals(status1)) {
                    statusText1 = context.getResources().getString(R.string.msg_arrive_no_info);

                } else if ("START".equals(status1)) {
                    // Example: a station name "Terminal" gives "[ Terminal ] " followed by the
                    // start-standby string; with no station name only that string is shown.
                    statusText1 = (TextUtils.isEmpty(vo.getCurrentStationName1()) ? "" : "[ " + vo.getCurrentStationName1() + " ] ") + context.getResources().getString(R.string.msg_route_start_stand_by);
                    message1 = TextUtils.isEmpty(vo.getScheduleTime1()) ? "" : "[ " + vo.getScheduleTime1() + " ]";

                } else if ("TURN".equals(status1)) {
                    statusText1 = (TextUtils.isEmpty(vo.getCurrentStationName1()) ? "" : "[ " + vo.getCurrentStationName1() + " ] ") + context.getResources().getString(R.string.msg_route_turn_waiting);
                    message1 = TextUtils.isEmpty(vo.getScheduleTime1()) ? "" : "[ " + vo.getScheduleTime1() + " ]";

                } else if ("END".equals(status1)) {
                    statusText1 = context.getResources().getString(R.string.msg_route_end);
                    message1 = TextUtils.isEmpty(vo.getScheduleTime1()) ? "" : "[ " + vo.getScheduleTime1() + " ]";

                } else {
                    // Builds the live text from three parts shown in separate views: stationName1
                    // opens the bracket, position1 closes it, and arrivalTime1 is shown beside
                    // them.
                    String _CurrentStationName1 = vo.getCurrentStationName1();
                    if (TextUtils.isEmpty(_CurrentStationName1)) {
                        stationName1 = "[ ";
                    } else {
                        stationName1 = "[ " + _CurrentStationName1;
                    }

                    String separator = "";
                    // The " | " separator appears only when both a station name and a position
                    // exist. Name "City Hall" with position "3" gives "[ City Hall" and " | 3"
                    // plus the place-before string and " ]". With an empty position it gives "[
                    // City Hall" and " ] ".
                    if (!TextUtils.isEmpty(_CurrentStationName1) &&
                            !TextUtils.isEmpty(vo.getCurrentPosition1())) {
                        separator = " | ";
                    }

                    String _CurrentPosition1 = vo.getCurrentPosition1();
                    if (TextUtils.isEmpty(_CurrentPosition1)) {
                        position1 = " ] ";
                    } else {
                        position1 = separator + vo.getCurrentPosition1() + context.getResources().getString(R.string.msg_place_before) + " ]";
                    }

                    // The region code decides how the arrival time is shown
                    switch (vo.getRegion()) {
                        // Region "001" converts the raw value with BusUtils.parserSecondtoTime,
                        // "002" and unknown regions append the minute string, and "003" shows the
                        // value unchanged. getRegion() must not be null, since a switch on a null
                        // String throws NullPointerException.
                        case "001":
                            arrivalTime1 = BusUtils.parserSecondtoTime(vo.getCurrentArrivalTime1());
                            break;
                        case "002":
                            arrivalTime1 = vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                            break;
                        case "003":
                            arrivalTime1 = vo.getCurrentArrivalTime1();
                            break;
                        default:
                            arrivalTime1 = vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                            break;
                    }
                }

                // Same five-way choice as for the first bus, applied to the second bus's fields.
                if (TextUtils.isEmpty(status2) || "EMPTY".equals(status2)) {
                    statusText2 = context.getResources().getString(R.string.msg_arrive_no_info);

                } else if ("START".equals(status2)) {
                    statusText2 = (TextUtils.isEmpty(vo.getCurrentStationName2()) ? "" : "[ " + vo.getCurrentStationName2() + " ] ") + context.getResources().getString(R.string.msg_route_start_stand_by);
                    message2 = TextUtils.isEmpty(vo.getScheduleTime2()) ? "" : "[ " + vo.getScheduleTime2() + " ]";

                } else if ("TURN".equals(status2)) {
                    statusText2 = (TextUtils.isEmpty(vo.getCurrentStationName2()) ? "" : "[ " + vo.getCurrentStationName2() + " ] ") + context.getResources().getString(R.string.msg_route_turn_waiting);
                    message2 = TextUtils.isEmpty(vo.getScheduleTime2()) ? "" : "[ " + vo.getScheduleTime2() + " ]";

                } else if ("END".equals(status2)) {
                    statusText2 = context.getResources().getString(R.string.msg_route_end);
                    message2 = TextUtils.isEmpty(vo.getScheduleTime2()) ? "" : "[ " + vo.getScheduleTime2() + " ]";

                } else {

                    String _CurrentStationName2 = vo.getCurrentStationName2();
                    if (TextUtils.isEmpty(_CurrentStationName2)) {
                        stationName2 = "[ ";
                    } else {
                        stationName2 = "[ " + _CurrentStationName2;
                    }
                    String separator = "";
                    if (!TextUtils.isEmpty(_CurrentStationName2) &&
                            !TextUtils.isEmpty(vo.getCurrentPosition2())) {
                        separator = " | ";
                    }
                    String _CurrentPosition2 = vo.getCurrentPosition2();
                    if (TextUtils.isEmpty(_CurrentPosition2)) {
                        position2 = " ] ";
                    } else {
                        position2 = separator + vo.getCurrentPosition2() + context.getResources().getString(R.string.msg_place_before) + " ]";
                    }

                    switch (vo.getRegion()) {
                        case "001":
                            arrivalTime2 = BusUtils.parserSecondtoTime(vo.getCurrentArrivalTime2());
                            break;
                        case "002":
                            arrivalTime2 = vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                            break;
                        case "003":
                            arrivalTime2 = vo.getCurrentArrivalTime2();
                            break;
                        default:
                            arrivalTime2 = vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                            break;
                    }
                }

                String Text_ROUTE_LAST = context.getResources().getString(R.string.msg_last_route);
                // Only the exact value "1" flags a last run; any other value, including null, adds
                // nothing.
                String _IsLast1 = "1".equals(vo.getIsLast1()) ? "[ " + Text_ROUTE_LAST + " ] " : "";
                String _IsLast2 = "1".equals(vo.getIsLast2()) ? "[ " + Text_ROUTE_LAST + " ] " : "";
                // Category "1" adds the low-floor label and "4" adds the fixed bracketed label
                // written here; any other value adds nothing.
                String _RouteCategory1 = "1".equals(vo.getRouteCategory1()) ?
                        "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] " : "4".equals(vo.getRouteCategory1()) ? "[ 2층 ] " : "";

                String _RouteCategory2 = "1".equals(vo.getRouteCategory2()) ?
                        "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] " : "4".equals(vo.getRouteCategory2()) ? "[ 2층 ] " : "";
                String _VehicleNumber1 = TextUtils.isEmpty(vo.getVehicleNumber1()) ? "" : "[ " + vo.getVehicleNumber1() + " ] ";
                String _VehicleNumber2 = TextUtils.isEmpty(vo.getVehicleNumber2()) ? "" : "[ " + vo.getVehicleNumber2() + " ] ";
                // Seats show only when a count is present, is not "-1" and an arrival time was
                // built, which happens only in the live branch. For example "12" gives "[ 12" plus
                // the region's seat name and " ] ".
                String _RemainSeatCnt1 = TextUtils.isEmpty(vo.getRemainSeatCnt1()) ? "" :
                        !"-1".equals(vo.getRemainSeatCnt1()) && !TextUtils.isEmpty(arrivalTime1) ?
                                "[ " + vo.getRemainSeatCnt1() + BusUtils.getSeatName(context,vo.getRegion())+" ] " : "";
                String _RemainSeatCnt2 = TextUtils.isEmpty(vo.getRemainSeatCnt2()) ? "" :
                        !"-1".equals(vo.getRemainSeatCnt2()) && !TextUtils.isEmpty(arrivalTime2) ?
                                "[ " + vo.getRemainSeatCnt2() +BusUtils.getSeatName(context,vo.getRegion())+ " ] " : "";
                // Congestion codes "0" and "-1" show nothing. Any other code is shown only
                // alongside an arrival time, and only if BusUtils.getCongestionName returns text
                // for that region and code.
                String _Congestion1 = "";
                if (!TextUtils.isEmpty(vo.getCongestion1())) {
                    switch (vo.getCongestion1()) {
                        case "0":
                            break;
                        case "-1":
                            break;
                        default:
                            if(!TextUtils.isEmpty(arrivalTime1)) {
                                String temp = BusUtils.getCongestionName(vo.getRegion(),vo.getCongestion1());
                                if(!TextUtils.isEmpty(temp))
                                    _Congestion1 = "[ " + temp + " ] ";
                            }
                            break;

                    }
                }
                String _Congestion2 = "";
                if (!TextUtils.isEmpty(vo.getCongestion2())) {
                    switch (vo.getCongestion2()) {
                        case "0":
                            break;
                        case "-1":
                            break;
                        default:
                            if(!TextUtils.isEmpty(arrivalTime2)) {
                                String temp = BusUtils.getCongestionName(vo.getRegion(),vo.getCongestion2());
                                if(!TextUtils.isEmpty(temp))
                                    _Congestion2 = "[ " + temp + " ] ";
                            }
                            break;
                    }
                }

                // Every view is set on each bind, even to "", because holders are recycled and
                // would otherwise keep text from an earlier route.
                vh.tvCurrentArrivalTime1.setText(arrivalTime1);
                vh.tvCurrentPosition1.setText(position1);
                vh.tvCurrentStationName1.setText(stationName1);
                vh.tvRemainSeat1.setText(_RemainSeatCnt1);
                vh.tvCongestion1.setText(_Congestion1);
                vh.tvRouteCategory1.setText(_RouteCategory1);
                vh.tvIsLast1.setText(_IsLast1);
                vh.tvVehicleNumber1.setText(_VehicleNumber1);

                vh.tvCurrentArrivalTime2.setText(arrivalTime2);
                vh.tvCurrentPosition2.setText(position2);
                vh.tvCurrentStationName2.setText(stationName2);
                vh.tvRemainSeat2.setText(_RemainSeatCnt2);
                vh.tvCongestion2.setText(_Congestion2);
                vh.tvRouteCategory2.setText(_RouteCategory2);
                vh.tvIsLast2.setText(_IsLast2);
                vh.tvVehicleNumber2.setText(_VehicleNumber2);

                vh.tvMessage1.setText(message1);
                vh.tvMessage2.setText(message2);

                vh.tvCurrentStatus1.setText(statusText1);
                vh.tvCurrentStatus2.setText(statusText2);
                String RouteDestName = vo.getRouteDestName();
                // A destination "Station X" becomes "Station X" plus a space and the direction
                // string; an empty destination gives "", and that view is hidden below.
                RouteDestName = TextUtils.isEmpty(RouteDestName) ? "" :  RouteDestName + " " +context.getResources().getString(R.string.msg_direction);
                vh.tvRouteDestName.setText(RouteDestName);
                String NextStationName =  TextUtils.isEmpty(vo.getNextStationName()) ? "" :   context.getResources().getString(R.string.msg_next) +" : " + vo.getNextStationName();
                vh.tvNextStationName.setText(NextStationName);

                String startStation = "";
                String lastStation = "";
                String startLastStation = "";
                // Regions "001" and "002" never show the start-to-end span. "003" and all other
                // regions join the two names: "A" and "B" give "A ~ B", and "A " alone when the
                // end is missing. getRegion() must be non-null for every item row because of this
                // switch.
                switch (vo.getRegion()) {
                    case "001":
                    case "002":
                        break;
                    case "003":
                        startStation = TextUtils.isEmpty(vo.getStartStation()) ? "" : vo.getStartStation() + " ";
                        lastStation = TextUtils.isEmpty(vo.getLastStation()) ? "" : "~ " + vo.getLastStation();
                        startLastStation = startStation + lastStation;
                        break;
                    default:
                        startStation = TextUtils.isEmpty(vo.getStartStation()) ? "" : vo.getStartStation() + " ";
                        lastStation = TextUtils.isEmpty(vo.getLastStation()) ? "" : "~ " + vo.getLastStation();
                        startLastStation = startStation + lastStation;
                        break;
                }
                if (TextUtils.isEmpty(startStation) &&
                        TextUtils.isEmpty(lastStation)) {
                    vh.tvStartLastStationName.setText("");
                } else {
                    vh.tvStartLastStationName.setText(startLastStation);
                }

                //Interval
                String interval = TextUtils.isEmpty(vo.getWeekInterval()) ? "" :
                        "0".equals(vo.getWeekInterval()) ? "" : "[ " + vo.getWeekInterval() + context.getResources().getString(R.string.msg_minute) + " ]";
                // An interval of "0" or empty shows nothing, while "15" gives "[ 15" plus the
                // minute string and " ]".
                vh.tvInterval.setText(interval);
                vh.tvDrivingTime.setText("");
                String drivingTime = "";

                // Views with empty text are set to GONE rather than left blank, so they take no
                // space in the row.
                if (TextUtils.isEmpty(RouteDestName)) { vh.tvRouteDestName.setVisibility(View.GONE);
                } else {vh.tvRouteDestName.setVisibility(View.VISIBLE);}
                if (TextUtils.isEmpty(NextStationName)) { vh.tvNextStationName.setVisibility(View.GONE);
                } else {vh.tvNextStationName.setVisibility(View.VISIBLE);}
                if (TextUtils.isEmpty(startLastStation)) { vh.tvStartLastStationName.setVisibility(View.GONE);
                } else {vh.tvStartLastStationName.setVisibility(View.VISIBLE);}
                if (TextUtils.isEmpty(interval)) { vh.tvInterval.setVisibility(View.GONE);
                } else {vh.tvInterval.setVisibility(View.VISIBLE);}
                if (TextUtils.isEmpty(drivingTime)) { vh.tvDrivingTime.setVisibility(View.GONE);
                } else {vh.tvDrivingTime.setVisibility(View.VISIBLE);}

                // An "OK" status, or any other status that produced a schedule message, is drawn
                // in black with its time block visible. A status without a message, such as "END"
                // with no schedule time, turns gray and hides the time block.
                if ("OK".equals(status1)) {
                    vh.tvCurrentStatus1.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    vh.LLInfoSubTime01.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(message1)) {
                        vh.tvCurrentStatus1.setTextColor(ContextCompat.getColor(this.context, R.color.textGray));
                        vh.LLInfoSubTime01.setVisibility(View.GONE);
                    } else {
                        vh.tvCurrentStatus1.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                        vh.LLInfoSubTime01.setVisibility(View.VISIBLE);
                    }
                }
                if ("OK".equals(status2)) {
                    vh.tvCurrentStatus2.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    vh.LLInfoSubTime02.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(message2)) {
                        vh.tvCurrentStatus2.setTextColor(ContextCompat.getColor(this.context, R.color.textGray));
                        vh.LLInfoSubTime02.setVisibility(View.GONE);
                    } else {
                        vh.tvCurrentStatus2.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                        vh.LLInfoSubTime02.setVisibility(View.VISIBLE);
                    }
                }

                // Region decides whether the second bus block shows. "001" shows it when the first
                // status is "OK" or the two statuses differ, so "EMPTY" and "EMPTY" hide it while
                // "EMPTY" and "" show it. "002" shows it when either status is non-empty, and
                // "003" and other regions always hide it.
                switch (vo.getRegion()) {
                    case "001":
                        if ("OK".equals(status1)) {
                            vh.LLInfo02.setVisibility(View.VISIBLE);
                        } else {
                            if (status1.equals(status2)) {
                                vh.LLInfo02.setVisibility(View.GONE);
                            } else {
                                vh.LLInfo02.setVisibility(View.VISIBLE);
                            }

                        }
                        break;
                    case "002":
                        if (!TextUtils.isEmpty(status1)) {
                            vh.LLInfo02.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(status2) ){
                            vh.LLInfo02.setVisibility(View.VISIBLE);
                        } else {
                            vh.LLInfo02.setVisibility(View.GONE);
                        }
                        break;
                    case "003":
                        vh.LLInfo02.setVisibility(View.GONE);
                        break;
                    default:
                        vh.LLInfo02.setVisibility(View.GONE);
                        break;
                }

                String selectRouteId = "";
                // Highlighting applies only in mode 1 when the host is a StationReal. The row
                // whose route id equals getSelectColor() gets the selection background, and every
                // other row is set transparent, which also clears highlights left on recycled
                // holders.
                if(mode == 1 && context instanceof StationReal) {
                    selectRouteId = ((StationReal) context).getSelectColor();
                }
                if(TextUtils.isEmpty(selectRouteId)) {
                    vh.RLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }else {

                    if(selectRouteId.equals(vo.getRouteId()))
                        vh.RLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color_select));
                    else
                        vh.RLBody.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                }

                break;
            case TYPE_FOOTER:
                FooterViewHolder vh2 = (FooterViewHolder) viewholder;
                // The footer placeholder carries no data, so its text is cleared on every bind.
                vh2.tv01.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Route row ViewHolder
     */
    private class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener, View.OnTouchListener {
        public RelativeLayout RLBody;
        public TextView tvRouteNumber, tvRouteNumberSub, tvRouteInfo, tvRouteDestName, tvNextStationName,
                tvStartLastStationName, tvInterval, tvDrivingTime,
                tvCurrentStationName1, tvCurrentPosition1, tvVehicleNumber1, tvIsLast1, tvRouteCategory1, tvCongestion1, tvRemainSeat1, tvCurrentArrivalTime1,tvMessage1, tvCurrentStatus1,
                tvCurrentStationName2, tvCurrentPosition2, tvVehicleNumber2, tvIsLast2, tvRouteCategory2, tvCongestion2, tvRemainSeat2, tvCurrentArrivalTime2,tvMessage2, tvCurrentStatus2;
        public LinearLayout LLInfo, LLInfo01, LLInfo02,
                LLInfoSubName01, LLInfoSubTime01, LLInfoSubName02, LLInfoSubTime02;


        public RouteViewHolder(View view, final int viewType) {
            super(view);
            RLBody = view.findViewById(R.id.RLBody);
            tvRouteNumber = view.findViewById(R.id.tvRouteNumber);
            tvRouteNumberSub = view.findViewById(R.id.tvRouteNumberSub);
            tvRouteInfo = view.findViewById(R.id.tvRouteInfo);
            tvRouteDestName = view.findViewById(R.id.tvRouteDestName);
            tvNextStationName = view.findViewById(R.id.tvNextStationName);
            tvStartLastStationName = view.findViewById(R.id.tvStartLastStationName);
            tvInterval = view.findViewById(R.id.tvInterval);
            tvDrivingTime = view.findViewById(R.id.tvDrivingTime);

            LLInfo= view.findViewById(R.id.LLInfo);

            LLInfo01= view.findViewById(R.id.LLInfo01);
            tvCurrentStationName1 = view.findViewById(R.id.tvCurrentStationName1);
            tvCurrentPosition1 = view.findViewById(R.id.tvCurrentPosition1);
            tvVehicleNumber1 = view.findViewById(R.id.tvVehicleNumber1);
            tvIsLast1 = view.findViewById(R.id.tvIsLast1);
            tvRouteCategory1 = view.findViewById(R.id.tvRouteCategory1);
            tvCongestion1 = view.findViewById(R.id.tvCongestion1);
            tvRemainSeat1 = view.findViewById(R.id.tvRemainSeat1);
            tvCurrentArrivalTime1 = view.findViewById(R.id.tvCurrentArrivalTime1);
            tvMessage1 = view.findViewById(R.id.tvMessage1);
            tvCurrentStatus1 = view.findViewById(R.id.tvCurrentStatus1);

            LLInfo02= view.findViewById(R.id.LLInfo02);
            tvCurrentStationName2 = view.findViewById(R.id.tvCurrentStationName2);
            tvCurrentPosition2 = view.findViewById(R.id.tvCurrentPosition2);
            tvVehicleNumber2 = view.findViewById(R.id.tvVehicleNumber2);
            tvIsLast2 = view.findViewById(R.id.tvIsLast2);
            tvRouteCategory2 = view.findViewById(R.id.tvRouteCategory2);
            tvCongestion2= view.findViewById(R.id.tvCongestion2);
            tvRemainSeat2 = view.findViewById(R.id.tvRemainSeat2);
            tvCurrentArrivalTime2 = view.findViewById(R.id.tvCurrentArrivalTime2);
            tvMessage2 = view.findViewById(R.id.tvMessage2);
            tvCurrentStatus2 = view.findViewById(R.id.tvCurrentStatus2);


            LLInfoSubName01= view.findViewById(R.id.LLInfoSubName01);
            LLInfoSubTime01= view.findViewById(R.id.LLInfoSubTime01);
            LLInfoSubName02= view.findViewById(R.id.LLInfoSubName02);
            LLInfoSubTime02= view.findViewById(R.id.LLInfoSubTime02);

            // Clicks are always handled. Mode 1 also gets long press to open the route screen,
            // while every other mode gets a touch listener that hides the keyboard.
            RLBody.setOnClickListener(this);
            if(mode ==1) {
                RLBody.setOnLongClickListener(this);
            }else {
                RLBody.setOnTouchListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            DebugLog.i(TAG,"오전 3:39_378_onClick=" + context.getResources().getResourceName(view.getId()));
            // getAdapterPosition returns NO_POSITION while a row is being removed or before layout
            // settles, so the click is dropped rather than indexing routes with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final BaseVo vo = routes.get(position);

            switch (view.getId()) {
                case R.id.RLBody:
                    // Modes 2 and 3 cast context to ListStationRoute, so they need that host. Mode
                    // 2 hands back the row object itself.
                    if (mode == 1) {
                        // Works on a clone of templateVo and clears its nested station, route and
                        // real-time objects before attaching this row as the route.
                        BaseVo stationVo = (BaseVo) templateVo.clone();
                        stationVo.setVoStation(null);
                        stationVo.setVoRoute(null);
                        stationVo.setVoReal(null);
                        Intent intent = new Intent(context, StationRealOnlyMain.class);
                        stationVo.setVoRoute(vo);
                        // The cast requires BaseVo to be Parcelable, and the receiving screen
                        // reads it under the "VO" key. context must also be an Activity for the
                        // transition call that follows.
                        intent.putExtra("VO", (Parcelable) stationVo);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    } else if (mode == 2) {
                        ((ListStationRoute) context).returnResult(vo);
                    }else if (mode == 3) {
                        // Mode 3 sends a fresh BaseVo carrying only the route identity, type,
                        // number, direction, area and order fields copied from the row, none of
                        // its live arrival data.
                        BaseVo routeVo = new BaseVo();
                        routeVo.setRouteId(vo.getRouteId());
                        routeVo.setRegion(vo.getRegion());
                        routeVo.setRouteType(vo.getRouteType());
                        routeVo.setRouteId(vo.getRouteId());
                        routeVo.setRouteIdSub(vo.getRouteIdSub());
                        routeVo.setRouteNumber(vo.getRouteNumber());
                        routeVo.setRouteNumberSub(vo.getRouteNumberSub());
                        routeVo.setRouteClass(vo.getRouteClass());
                        routeVo.setRouteDirection(vo.getRouteDirection());
                        routeVo.setRouteArea(vo.getRouteArea());
                        routeVo.setRouteTemp(vo.getRouteTemp());
                        routeVo.setStationOrder(vo.getStationOrder());
                        routeVo.setStationTemp(vo.getStationTemp());
                        ((ListStationRoute) context).setResultRemoteView(routeVo, true);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            DebugLog.i(TAG,"오전 3:39_378_onLongClick=" + context.getResources().getResourceName(view.getId()));
            // Same NO_POSITION guard as onClick; it still returns true, so the gesture is
            // consumed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            final BaseVo vo = routes.get(position);

            switch (view.getId()) {
                case R.id.RLBody:
                    if (mode == 1) {
                        // A row without a route id cannot open the route screen, so only a toast
                        // is shown.
                        if(TextUtils.isEmpty(vo.getRouteId())) {
                            Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
                        }else {
                            BaseVo stationVo = (BaseVo) templateVo.clone();
                            stationVo.setVoStation(null);
                            stationVo.setVoRoute(null);
                            stationVo.setVoReal(null);
                            Intent intent = new Intent(context, RouteRealMain.class);
                            // Unlike onClick, the row object itself receives the stripped template
                            // as its station, so the BaseVo held in routes is changed before it is
                            // sent under "VO" to RouteRealMain.
                            vo.setVoStation(stationVo);
                            intent.putExtra("VO", (Parcelable) vo);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                        }
                    }
                    break;
            }
            // Returning true consumes the long press, so the click listener on RLBody does not
            // also fire.
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the first touch after updateArrayList hides the keyboard. Returning false lets
            // the click listener still receive the gesture.
            if (shouldHideKeyboard) {
                BusUtils.hideKeyboard((Activity) context);
                shouldHideKeyboard = false;
            }
            return false;
        }
    }

    /**
     * Default header ViewHolder
     */
    private class DefaultHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout LLHeader;
        public TextView tv01, tv02;

        /**
         * Only tv01 is used, and onBindViewHolder clears and hides it.
         */
        public DefaultHeaderViewHolder(View view, final int viewType) {
            super(view);

            LLHeader = view.findViewById(R.id.LLHeader);
            tv01= view.findViewById(R.id.tv01);
            tv02= view.findViewById(R.id.tv02);

        }

        @Override
        public void onClick(View view) {
            DebugLog.i(TAG,"오전 3:39_378_onClick=" + context.getResources().getResourceName(view.getId()));

            switch (view.getId()) {
                case R.id.RLBody:
                    break;
            }
        }
    }

    /**
     * Footer ViewHolder
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout LLFooter;
        public TextView tv01, tv02;

        /**
         * Only tv01 is used, and onBindViewHolder clears it.
         */
        public FooterViewHolder(View view, final int viewType) {
            super(view);

            LLFooter = view.findViewById(R.id.LLFooter);
            tv01= view.findViewById(R.id.tv01);
            tv02= view.findViewById(R.id.tv02);

        }

        @Override
        public void onClick(View view) {
            DebugLog.i(TAG,"오전 3:39_378_onClick=" + context.getResources().getResourceName(view.getId()));

            switch (view.getId()) {
                case R.id.RLBody:
                    break;
            }
        }
    }

    // Update RecyclerView data
    public void updateArrayList(final ArrayList<BaseVo> routes) {
        // Re-arms keyboard hiding for the next row touch.
        shouldHideKeyboard = true;
        DebugLog.i(TAG,"2018-06-14_오전 10:15_132=");
        // 실시간 정보가 있으면 헤더와 푸터를 추가
        if(routes.size() > 0) {
            routes.add(0, new BaseVo());
            routes.add(new BaseVo());
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling keeps the same list object, so every method indexing
                // routes sees the new rows.
                StationRouteAdapter.this.routes.clear();
                StationRouteAdapter.this.routes.addAll(routes);
                notifyDataSetChanged();
            }
        });

    }

}
