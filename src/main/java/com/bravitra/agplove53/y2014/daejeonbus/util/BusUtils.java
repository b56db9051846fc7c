package com.bravitra.agplove53.y2014.daejeonbus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.text.HtmlCompat;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers of the app.
 */
public class BusUtils {

    /** Orders arrivals by minutes to arrival; a row without them (not departed yet) comes last. */
    public static class ArrivalComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo object1, BaseVo object2) {
            return Integer.compare(minutes(object1.getCurrentArrivalTime1()), minutes(object2.getCurrentArrivalTime1()));
        }

        private static int minutes(String arrival) {
            // At most nine digits keep parseInt within int range. Null, "-1" and text all sort
            // last.
            return arrival != null && arrival.matches("[0-9]{1,9}") ? Integer.parseInt(arrival) : Integer.MAX_VALUE;
        }
    }

    /** Groups rows by route type (the station list's headers), then by route number. */
    public static class RouteComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo object1, BaseVo object2) {
            // Both fields must be non-null. Numbers compare as text, so "102" comes before "11"
            // and "10" before "9".
            int type = object1.getRouteType().compareTo(object2.getRouteType());
            return type != 0 ? type : object1.getRouteNumber().compareTo(object2.getRouteNumber());
        }
    }

    /** Rewrites a date or time from one pattern into another, e.g. "0630" HHmm into "06:30"; a value that does not fit stays as it is. */
    public static String dateTypeConverter(String value, String fromPattern, String toPattern) {
        try {
            // The parser is lenient, so "0675" in HHmm becomes 07:15. A null value comes back as
            // null.
            return new SimpleDateFormat(toPattern, Locale.KOREA).format(new SimpleDateFormat(fromPattern, Locale.KOREA).parse(value));
        } catch (Exception e) {
            return value;
        }
    }

    /** A timetable time "kkmm" in the given pattern, e.g. ("0705", "kk:mm") gives "07:05". */
    public static String parserDataFormat(String time, String pattern) {
        // kk counts hours 1..24, so midnight formats as 24, not 00.
        return dateTypeConverter(time, "kkmm", pattern);
    }

    /** Pads value with pad up to length: on the left when side is negative, else on the right. */
    public static String getPad(String value, String pad, int length, int side) {
        // pad must not be empty while value is shorter than length, or the loop never ends. A
        // longer pad can overshoot: ("7", "ab", 2, -1) gives "ab7".
        StringBuilder result = new StringBuilder(value == null ? "" : value);
        while (result.length() < length) {
            if (side < 0) {
                result.insert(0, pad);
            } else {
                result.append(pad);
            }
        }
        return result.toString();
    }

    /**
     * The language the app shows, for LocaleContextWrapper.wrap: its texts are Korean.
     */
    public static String setAppLocaleOreo(Context context) {
        // The context is not read; this always gives "ko".
        return Locale.KOREAN.getLanguage();
    }

    /**
     * Applies the theme chosen in the settings, S_APP_THEME "white" (default) or "blue"; called
     * before super.onCreate.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        String theme = new AppPreferences(activity).getString("S_APP_THEME", "white");
        // Any value but "blue" gives the white theme.
        activity.setTheme("blue".equals(theme) ? R.style.AppTheme_Blue : R.style.AppTheme_White);
    }

    /**
     * The colour a theme attribute (e.g. R.attr.colorPrimary) has in the context's theme.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // An attribute the theme lacks leaves data at 0, transparent black.
        return value.data;
    }

    /**
     * Shows message at the bottom of the activity for the given seconds, above its ad banner
     * (R.id.ads) when aboveBanner. Safe to call from any thread.
     */
    public static void showSnackbar(final Activity activity, final String message, final boolean aboveBanner, final int seconds) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The duration is in ms. Seconds 0 gives 0, which Snackbar reads as LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, seconds * 1000);
                if (aboveBanner) {
                    snackbar.setAnchorView(R.id.ads);
                }
                snackbar.show();
            }
        });
    }

    /**
     * Minutes from now to a timetable time, both "kkmm": ("0800", "0806") gives "6"; "" when there
     * is no time, "-1" when either is not a number.
     */
    public static String diffMinuteToTime(String now, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            int nowValue = Integer.parseInt(now);
            int timeValue = Integer.parseInt(time);
            // "0800" is 480 min and "0806" is 486, giving 6. There is no wrap at midnight:
            // ("2350", "0010") gives -1420. A null now also gives "-1".
            return String.valueOf(timeValue / 100 * 60 + timeValue % 100 - (nowValue / 100 * 60 + nowValue % 100));
        } catch (NumberFormatException e) {
            return "-1";
        }
    }

    /**
     * Whether now is from start (included) to end (excluded), e.g. 7:00 to 9:00.
     */
    public static boolean getTimeBoolean(int startHour, int startMinute, int endHour, int endMinute) {
        int now = Integer.parseInt(DateUtil.getToday("HHmm"));
        // 07:05 reads as 705. A range across midnight, such as 22:00 to 02:00, is never true.
        return now >= startHour * 100 + startMinute && now < endHour * 100 + endMinute;
    }

    public static int getDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Name of a region code: "000" the metro, "001" Seoul, "002" Gyeonggi, "003" Incheon, "009"
     * Daejeon.
     */
    public static String getRegionName(String region) {
        // region must be non-null; a switch on a null String throws.
        switch (region) {
            case "000":
                return "지하철";
            case "001":
                return "서울";
            case "002":
                return "경기";
            case "003":
                return "인천";
            case "009":
                return "대전";
            default:
                return "";
        }
    }

    /**
     * Name of a metro line from its id (Station.stationType = Route.routeId): "1" gives "1호선".
     */
    public static String getMetroTypeName(String stationType) {
        // Any text is appended as it is.
        return TextUtils.isEmpty(stationType) ? "" : stationType + "호선";
    }

    /**
     * True for null, and for a BaseVo with neither a route nor a station id (such as the empty
     * voRoute of a station-only VO).
     */
    public static boolean objectisEmpty(Object object) {
        if (object instanceof BaseVo) {
            return TextUtils.isEmpty(((BaseVo) object).getRouteId()) && TextUtils.isEmpty(((BaseVo) object).getStationId());
        }
        // Any other non-null object is never empty.
        return object == null;
    }

    /**
     * An intent's action and extras, for the log.
     */
    public static String printInent(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("action=" + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(", ").append(key).append("=").append(extras.get(key));
            }
        }
        return text.toString();
    }

    /**
     * Seconds to arrival as shown: "200" gives "3분 20초"; a value that is not a number stays as it is.
     */
    public static String parserSecondtoTime(String seconds) {
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return seconds;
        }
        int value = Integer.parseInt(seconds);
        // "45" gives "0분 45초". null and "" come back unchanged.
        return value / 60 + "분 " + value % 60 + "초";
    }

    /**
     * Seconds to arrival as whole minutes: "200" gives "3"; "" when it is not a number.
     */
    public static String parserSecondToMinute(String seconds) {
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return "";
        }
        // Truncates: "119" gives "1".
        return String.valueOf(Integer.parseInt(seconds) / 60);
    }

    /**
     * Name of a vehicle category (RouteCategoryUtils): "1" low floor, "4" double-decker; "" for
     * the others.
     */
    public static String getRouteCategoryName(String category) {
        if ("1".equals(category)) {
            return "저상";
        } else if ("4".equals(category)) {
            return "2층";
        }
        return "";
    }

    /**
     * Unit of a seat count: empty seats in Gyeonggi ("002"), people on board elsewhere.
     */
    public static String getSeatName(Context context, String region) {
        return context.getString("002".equals(region) ? R.string.msg_seat : R.string.msg_people);
    }

    /**
     * Name of a congestion code: Seoul ("001") 3..6, the others 1..4, from 여유 to 매우혼잡; "" for
     * another code.
     */
    public static String getCongestionName(String region, String congestion) {
        String[] names = {"여유", "보통", "혼잡", "매우혼잡"};
        // Seoul "3" is 여유 and "6" 매우혼잡; elsewhere "1" is 여유 and "4" 매우혼잡. Seoul "1" gives "".
        int first = "001".equals(region) ? 3 : 1;
        if (TextUtils.isEmpty(congestion) || !TextUtils.isDigitsOnly(congestion)
                || Integer.parseInt(congestion) < first || Integer.parseInt(congestion) >= first + names.length) {
            return "";
        }
        return names[Integer.parseInt(congestion) - first];
    }

    /**
     * The clock time in minutes from now, "HH:mm": the arrival time of a bus; "" when minutes is
     * not a number.
     */
    public static String addMinuteToTime(String minutes) {
        if (TextUtils.isEmpty(minutes) || !TextUtils.isDigitsOnly(minutes)) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        // The date is dropped, so 23:50 plus 20 gives "00:10".
        calendar.add(Calendar.MINUTE, Integer.parseInt(minutes));
        return new SimpleDateFormat("HH:mm", Locale.KOREA).format(calendar.getTime());
    }

    /**
     * AudioManager.RINGER_MODE_NORMAL, _VIBRATE or _SILENT.
     */
    public static int getRingerMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    /**
     * Whether the device dozes with this app not exempt from battery optimisation, so that its
     * network calls are held back.
     */
    public static boolean isDozeMode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Name of a Daejeon route type (ROUTE_TP): 1 급행, 2 간선, 3 지선, 4 외곽, 5 마을, 6 첨단; any
     * other ("", "99") is 기타.
     */
    public static String getRouteTypeName(String routeType) {
        // routeType must be non-null, as a switch on null throws.
        switch (routeType) {
            case "1":
                return "급행";
            case "2":
                return "간선";
            case "3":
                return "지선";
            case "4":
                return "외곽";
            case "5":
                return "마을";
            case "6":
                return "첨단";
            default:
                return "기타";
        }
    }

    /**
     * Colour ("#RRGGBB") of a route type, readable on white; grey for any other type.
     */
    public static String getRouteTypeColor(String routeType) {
        // routeType must be non-null here too.
        switch (routeType) {
            case "1":
                return "#D32F2F";
            case "2":
                return "#1565C0";
            case "3":
                return "#2E7D32";
            case "4":
                return "#6D4C41";
            case "5":
                return "#EF6C00";
            case "6":
                return "#6A1B9A";
            default:
                return "#616161";
        }
    }

    /**
     * The text of a failed load: an ErrorException's code through ErrorCodeMessages, else the
     * generic delay text.
     */
    public static String getErrorMessage(Context context, Exception e) {
        // The exception's message is the code, e.g. "2001" from SeoulStationApi.
        return e instanceof ErrorException ? ErrorCodeMessages.getErrorMessage(e.getMessage())
                : context.getString(R.string.msg_data_delayed) + "\n" + context.getString(R.string.msg_data_try_again_later);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, nothing is hidden.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Styled text from HTML, e.g. a dialog's title and message.
     */
    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Name of the city a region code stands for: "001" 서울, "002" 경기, "003" 인천, "009" 대전; ""
     * for the metro ("000") and any other.
     */
    public static String getRegionMetroName(String region) {
        return "000".equals(region) ? "" : getRegionName(region);
    }

    /**
     * Name of a bus stop type: "1" 중앙차로 (a stop in the median bus lane), any other 일반.
     */
    public static String getStationTypeName(String stationType) {
        return "1".equals(stationType) ? "중앙차로" : "일반";
    }

    /**
     * Days from start to end, both "yyyyMMdd": ("20240110", "20240112") gives 2.
     */
    public static long diffOfDate(String start, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        // In UTC every day is 86,400,000 ms, so daylight saving cannot shorten a day. toDays
        // truncates, an end before start gives a negative count, and leniency turns "20240230"
        // into March 1.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return TimeUnit.MILLISECONDS.toDays(format.parse(end).getTime() - format.parse(start).getTime());
    }

    /**
     * Whether color is a colour Color.parseColor takes as "#RRGGBB" or "#AARRGGBB".
     */
    public static boolean HexColorValidator(String color) {
        // Color.parseColor also accepts names such as "red"; this rejects them.
        return color != null && color.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");
    }

    /**
     * Whether the data saver holds back this app's background data (so the widget loads nothing).
     */
    public static boolean getDataSavingMode(Context context) {
        // The version test comes first, so the N-only call never runs on older systems. An app the
        // user exempts reports WHITELISTED, which gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
