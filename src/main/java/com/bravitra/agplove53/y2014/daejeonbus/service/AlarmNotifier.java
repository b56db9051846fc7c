/*
 * Runs one bus-arrival alarm from start to end. The constructor reads the alarm's settings and its
 * station and route VOs from the starting Intent, holds a partial wake lock and starts
 * TextToSpeech setup; for scheduled alarms it also arms a timer that ends the alarm on its own.
 * Polling begins only when timerStart is called. Each tick starts a fresh RouteFetchThread, which
 * asks the region's API for real-time arrival data and posts the list or the exception to
 * ResultHandler on the main looper. ResultHandler checks that the same bus is still being
 * followed, builds the display strings and calls showNotification. showNotification updates the
 * alarm's single notification, plays sound, vibrates, queues speech through SpeakTask and sends a
 * local broadcast; its end types -1 and -2 call stopTask, which halts polling.
 */
package com.bravitra.agplove53.y2014.daejeonbus.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.daejeonbus.AppConfig;
import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealDialog;
import com.bravitra.agplove53.y2014.daejeonbus.api.DaejeonBusApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.GyeonggiStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.IncheonStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.api.SeoulStationApi;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.noti.NotificationBroadcastReceiver;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import h.a.a.a_2;

/**
 * One instance per alarm. The tracking fields (firstFetch, vehicleId, vehicleNumber and the last*
 * values) are written only in ResultHandler and showNotification, and both run on the main looper,
 * including the auto-end call, which is posted there.
 */
public class AlarmNotifier{
    public static String TAG = AlarmNotifier.class.getSimpleName();

    /**
     * Created by TtsInitTask and set to null by stopTts after shutdown; SpeakTask and stopTts
     * check it for null before use.
     */
    private TextToSpeech tts = null;
    /**
     * Holds the current fetch thread, which is replaced on every poll tick. stopTask sets it to
     * null, and ResultHandler takes a null value as the sign that the alarm has ended.
     */
    RouteFetchThread routeThread;
    /**
     * A partial wake lock, held from construction until stopTask, that keeps the CPU running so
     * the timers keep firing while the screen is off.
     */
    private PowerManager.WakeLock wakeLock = null;

    private Context context;

    /**
     * Static, so every instance shares one Toast. Each message reuses it with setText and show,
     * which replaces the text instead of stacking toasts. The constructor rebinds it to the newest
     * context.
     */
    public static Toast mToast = null;

    /**
     * 자동종료 스케쥴
     */
    private Timer scheduleTimer;
    /**
     * Created only when S_SCHEDULE_YN is "Y". It fires once, after the configured number of
     * minutes, and ends the scheduled alarm with type -2.
     */
    private TimerTask scheduleTimerTask;

    /**
     * 주기적 실시간 재요청
     */
    Handler handler = new Handler(Looper.getMainLooper(), new ResultHandler());
    /**
     * Polling timer set up by timerStart. Its task only starts a new RouteFetchThread, so a tick
     * never waits for a fetch to finish.
     */
    Timer routeTimer;
    TimerTask routeTimerTask;

    /**
     * Identifies this alarm. It is the notification id, the request code of every PendingIntent
     * and an extra in every outgoing Intent, so two alarms with the same id overwrite each other's
     * notification.
     */
    private int serviceClassId = 0;
    /**
     * Both VOs start as new BaseVo objects. They are replaced only when the Intent carries a "VO"
     * extra, and routeVo comes from the station VO's nested route VO.
     */
    private BaseVo stationVo = new BaseVo();
    private BaseVo routeVo = new BaseVo();
    /**
     * Selects which of the two arrivals to follow: "ONE" reads the ...1 fields of each result and
     * "TWO" reads the ...2 fields. ResultHandler may switch it from "TWO" to "ONE" when the
     * followed bus moves up to first place.
     */
    private String callType;
    /**
     * "Y" marks a scheduled alarm, which keeps running through missing or odd data (type -3 and
     * the status types). Any other value treats those same cases as the end of the alarm (type
     * -1).
     */
    private String scheduleYn = "N";

    /**
     * The Intent must carry an extras Bundle, because every read below goes through getExtras().
     * Building the object does not start polling; timerStart must be called afterwards.
     */
    @SuppressWarnings("deprecation")
    public AlarmNotifier(Context ctx, Intent intent) {
        DebugLog.i(TAG, "오후 6:46_111_AlarmClass을 호출한클래스명=" + ctx.getClass().getSimpleName());
        DebugLog.i(TAG, "오전 5:46_94_AlarmClass=" + BusUtils.printInent(intent));
        // Kept for the life of the alarm; every resource, system service and preference lookup
        // below goes through it.
        context = ctx;

        /**********************************
         * TTS 초기화
         **********************************/
        ttsInitTask = new TtsInitTask();
        // TextToSpeech is built on a_2's thread pool executor rather than inline. ttsReady stays
        // false until the engine's OnInitListener reports success, and SpeakTask speaks nothing
        // before then.
        ttsInitTask.executeOnExecutor(a_2.getThreadPoolExecutor(), new Context[]{ctx});

        /**********************************
         * Toast
         **********************************/
        mToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);

        /**********************************
         * PowerManager
         **********************************/
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The wake lock tag joins the package name and the calling context's class name with a
            // colon.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ctx.getPackageName() + ":" + context.getClass().getSimpleName());
            // acquire() is called without a timeout, so the CPU stays awake until stopTask
            // releases the lock.
            wakeLock.acquire();
        }

        /**********************************
         * 사운드 효과
         **********************************/
        soundEffectEnabled = new AppPreferences(ctx).getBoolean("B_SOUND_EFFECT", true);
        // All four sound settings default to true when unset and are read only once here. A change
        // made while the alarm runs applies only to a later AlarmNotifier.
        ttsEnabled = new AppPreferences(ctx).getBoolean("B_SOUND_TTS", true);
        ttsSpeakerEnabled = new AppPreferences(ctx).getBoolean("B_SOUND_TTS_SPEAKER", true);
        vibrationEnabled = new AppPreferences(ctx).getBoolean("B_VIBRATION", true);

        /**********************************
         * VO
         **********************************/
        callType = intent.getExtras().getString("S_ALARM_CALL_TYPE", "ONE");
        // Missing extras fall back to call type "ONE", schedule flag "N" (a manual alarm) and
        // service class id 0.
        scheduleYn = intent.getExtras().getString("S_SCHEDULE_YN", "N");
        serviceClassId = intent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", 0);
        // Without a "VO" extra, both VOs stay as freshly built BaseVo objects.
        if (intent.hasExtra("VO")) {
            stationVo = intent.getExtras().getParcelable("VO");
            // routeVo is replaced only when the station VO carries a nested route VO that
            // BusUtils.objectisEmpty judges non-empty; otherwise the fresh routeVo stays.
            if (!BusUtils.objectisEmpty(stationVo.getVoRoute())) {
                DebugLog.i(TAG, "오후 4:26_125_onCreate=");
                routeVo = stationVo.getVoRoute();
            } else {
                DebugLog.i(TAG, "오후 4:26_127_onCreate=");
            }
        }

        /**********************************
         * 자동종료 스케쥴
         **********************************/
        if ("Y".equals(scheduleYn)) {
            // 설정에 지정된 시간(분) 후 자동으로 종료될 수 있도록 스케쥴링 한다.
            final int scheduleMinutes = Integer.parseInt(new AppPreferences(ctx).getString("S_SCHEDULE_TIME", "30"));
            // S_SCHEDULE_TIME is stored as a string of minutes and parsed just above, so a
            // non-numeric value makes the constructor throw NumberFormatException. This task runs
            // on the Timer's own thread and only posts to a main-looper Handler, so the resulting
            // showNotification and stopTask run on the main thread.
            scheduleTimerTask = new TimerTask() {

                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DebugLog.i(TAG, "오전 10:37_148_run=지정된 시간 후 자동종료 되도록 한다.");
                            // Type -2 ends the scheduled alarm. showNotification stops the timers
                            // and drops the fetch thread but speaks nothing, and the text shows
                            // the elapsed minutes.
                            showNotification(-2, "", "", "", "", "", "", "", "", "", "[" + scheduleMinutes + "분 경과] 스케쥴 알림서비스를 종료합니다.");
                        }
                    }, 0);
                }
            };

            // 타이머 클래스에 타이머 작업 등록하기
            scheduleTimer = new Timer();
            // The delay is in milliseconds: the default 30 minutes gives 30 * 1000 * 60 =
            // 1,800,000 ms. With no period given, the Timer runs the task only once.
            scheduleTimer.schedule(scheduleTimerTask, scheduleMinutes * 1000 * 60);
        }
    }

    /**
     * Runs on the main looper and turns each fetch result into a single showNotification call. It
     * posts nothing when the alarm has already stopped or when the minute value and position
     * repeat. Message 10 carries an ArrayList<BaseVo>, which may be null, and message 100 carries
     * the Exception the fetch threw.
     */
    class ResultHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Stays empty for message 10, so the station-name fallbacks below resolve to an empty
            // string. Only message 100 fills it with an error text.
            String sMessage = "";
            // a fetch that ends after the alarm was stopped (stopTask) shows nothing
            if (routeThread == null) {
                return true;
            }
            switch (msg.what) {
                case 10:// 조회 성공
                    ArrayList<BaseVo> resultList = (ArrayList<BaseVo>) msg.obj;
                    // A null list also arrives from the default-region fetch when it skips the
                    // request, and it is handled like an empty result.
                    if (resultList == null || resultList.size() == 0) {
                        if ("Y".equals(scheduleYn)) {
                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                        } else {
                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                        }
                        return true;
                    }

                    // Only the first element is read; every field used below comes from it.
                    BaseVo nextVo = resultList.get(0);
                    // Status values checked later are "OK", "START", "TURN", "END" and "EMPTY".
                    // Any other value, including empty, takes the catch-all no-data branch.
                    String currentStatus = "";
                    if (TextUtils.isEmpty(nextVo.getCurrentStatus1())) {
                        currentStatus = "";
                    } else {
                        currentStatus = nextVo.getCurrentStatus1();
                    }
                    String currentStatus2 = "";
                    if (TextUtils.isEmpty(nextVo.getCurrentStatus2())) {
                        currentStatus2 = "";
                    } else {
                        currentStatus2 = nextVo.getCurrentStatus2();
                    }

                    // Regions "001" and "002" recognise the followed bus by its vehicle id. Every
                    // other region, "003" included, has only a position value to compare, which is
                    // kept in vehicleId as a digit string.
                    switch (stationVo.getRegion()) {
                        case "001":
                        case "002":
                            /**********************************
                             * 처음 조회한 차량 ID로 비교.
                             **********************************/
                            if (firstFetch) {
                                // On the first result, the chosen slot's id and number are
                                // recorded and no comparison is made. For scheduled alarms every
                                // result counts as first, because showNotification resets
                                // firstFetch.
                                if ("ONE".equals(callType)) {
                                    vehicleId = nextVo.getVehicleId1();
                                    vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber1()) ? "" : nextVo.getVehicleNumber1();
                                } else if ("TWO".equals(callType)) {
                                    vehicleId = nextVo.getVehicleId2();
                                    vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber2()) ? "" : nextVo.getVehicleNumber2();
                                }
                                firstFetch = false;
                            } else {
                                if ("ONE".equals(callType)) {
                                    // A vehicle number missing from the first result is filled in
                                    // from a later one, but only while it is still empty.
                                    if (TextUtils.isEmpty(vehicleNumber)) {
                                        vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber1()) ? "" : nextVo.getVehicleNumber1();
                                    }
                                    // A different id in the first slot means the recorded bus is
                                    // no longer the next arrival. A manual alarm ends with type
                                    // -1, and a scheduled one reports no data.
                                    if (!vehicleId.equals(nextVo.getVehicleId1())) {
                                        if ("Y".equals(scheduleYn)) {
                                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                        } else {
                                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                        }
                                        return true;
                                    }
                                } else if ("TWO".equals(callType)) {
                                    if (TextUtils.isEmpty(vehicleNumber)) {
                                        vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber2()) ? "" : nextVo.getVehicleNumber2();
                                    }
                                    // For "TWO", a changed second-slot id is checked against the
                                    // first slot. If the recorded bus is now first, for example
                                    // recorded id "A" and getVehicleId1() "A", following continues
                                    // in the "ONE" slot instead of ending.
                                    if (!vehicleId.equals(nextVo.getVehicleId2())) {
                                        /**********************************
                                         * ID가 바뀌었으나 2번째 버스라면 첫번째 버스로 다시 변경해서 뿌려줌.
                                         **********************************/
                                        if (vehicleId.equals(nextVo.getVehicleId1())) {
                                            // From here on callType stays "ONE", and
                                            // showNotification passes the new value in the
                                            // S_ALARM_CALL_TYPE extra.
                                            callType = "ONE";
                                            vehicleId = nextVo.getVehicleId1();
                                            vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber1()) ? "" : nextVo.getVehicleNumber1();
                                        } else {
                                            if ("Y".equals(scheduleYn)) {
                                                showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                            } else {
                                                showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }

                            break;
                        default:
                            /**********************************
                             * 차량 ID 대신 현재 위치 값을 저장해서 비교.
                             **********************************/
                            if (firstFetch) {
                                // For these regions only the "ONE" slot is recorded. With callType
                                // "TWO", the first result just clears firstFetch and vehicleId
                                // stays empty.
                                if ("ONE".equals(callType)) {
                                    if (TextUtils.isEmpty(nextVo.getCurrentPosition1())) {
                                        // A fixed digit-only value is stored when the position is
                                        // empty or contains non-digits, so that the
                                        // Integer.parseInt(vehicleId) comparison on later results
                                        // gets digits.
                                        vehicleId = "9876";
                                    } else {
                                        if (TextUtils.isDigitsOnly(nextVo.getCurrentPosition1())) {
                                            vehicleId = nextVo.getCurrentPosition1();
                                        } else {
                                            vehicleId = "9876";
                                        }
                                    }
                                    vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber1()) ? "" : nextVo.getVehicleNumber1();
                                }
                                firstFetch = false;
                            } else {
                                // Later results for these regions are compared only in the "ONE"
                                // slot; "TWO" goes straight on to the display code.
                                if ("ONE".equals(callType)) {
                                    if (TextUtils.isEmpty(vehicleNumber)) {
                                        vehicleNumber = TextUtils.isEmpty(nextVo.getVehicleNumber1()) ? "" : nextVo.getVehicleNumber1();
                                    }
                                    String sPosition;
                                    if (TextUtils.isEmpty(nextVo.getCurrentPosition1())) {
                                        sPosition = "";
                                    } else {
                                        sPosition = nextVo.getCurrentPosition1();
                                    }
                                    // An empty position counts as the bus having dropped out of
                                    // the data.
                                    if (TextUtils.isEmpty(sPosition)) {
                                        if ("Y".equals(scheduleYn)) {
                                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                        } else {
                                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                        }
                                        return true;
                                    } else if (TextUtils.isDigitsOnly(sPosition)) {
                                        // The stored and new positions are compared as integers.
                                        // With stored "5", a new "3" replaces it and the alarm
                                        // continues; a new "7" is larger, so a manual alarm ends
                                        // (type -1) and a scheduled one reports no data (type -3).
                                        if (Integer.parseInt(vehicleId) < Integer.parseInt(sPosition)) {
                                            if ("Y".equals(scheduleYn)) {
                                                showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                            } else {
                                                showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                            }
                                            return true;
                                        } else {
                                            vehicleId = sPosition;
                                        }
                                    } else {
                                        // A non-numeric position is matched by keyword and
                                        // overrides currentStatus. The status branch below then
                                        // shows the START, TURN, END or EMPTY notification instead
                                        // of an arrival time; text with none of the keywords takes
                                        // the catch-all branch.
                                        if (sPosition.contains("출발")) {
                                            currentStatus = "START";
                                        } else if (sPosition.contains("회차")) {
                                            currentStatus = "TURN";
                                        } else if (sPosition.contains("종료")) {
                                            currentStatus = "END";
                                        } else if (sPosition.contains("운행정보없음")) {
                                            currentStatus = "EMPTY";
                                        } else {
                                            currentStatus = "";
                                        }
                                    }
                                }
                            }

                            break;
                    }

                    // Filled per call type. sCurrentArrivalTime must end up as the whole-minute
                    // value, which is passed on as sMinuteTypeDiff; sCurrentArrivalTimeMM is the
                    // display text, passed on as the arrival time.
                    String sCurrentArrivalTime;
                    String sCurrentPosition;
                    String sCurrentArrivalTimeMM;
                    String sCurrentStationName;
                    if ("ONE".equals(callType)) {
                        // Any status other than "OK" ends handling here with a status
                        // notification. Scheduled alarms show it and keep polling, while manual
                        // alarms end with type -1.
                        if (!"OK".equals(currentStatus)) {
                            String scheduleTime1 = "";
                            String currentStationName1 = "";
                            if (TextUtils.isEmpty(nextVo.getScheduleTime1())) {
                                scheduleTime1 = "";
                            } else {
                                // A non-empty schedule time gets a trailing space because it is
                                // put in front of the status text below.
                                scheduleTime1 = nextVo.getScheduleTime1() + " ";
                            }
                            if (!TextUtils.isEmpty(nextVo.getCurrentStationName1())) {
                                currentStationName1 = nextVo.getCurrentStationName1();
                            } else {
                                // sMessage is always empty on this path, so a missing station name
                                // yields an empty string.
                                currentStationName1 = sMessage;
                            }

                            // Types -10, -20 and -30 carry the station name and the
                            // schedule-prefixed text; the start, turn and end states are shown
                            // only for scheduled alarms.
                            if ("START".equals(currentStatus)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-10, "", "", "", currentStationName1, "", "", "", "", vehicleNumber, scheduleTime1 + context.getResources().getString(R.string.msg_route_start_stand_by_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("TURN".equals(currentStatus)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-20, "", "", "", currentStationName1, "", "", "", "", vehicleNumber, scheduleTime1 + context.getResources().getString(R.string.msg_route_turn_waiting_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("END".equals(currentStatus)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-30, "", "", "", "", "", "", "", "", vehicleNumber, scheduleTime1 + context.getResources().getString(R.string.msg_route_end_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("EMPTY".equals(currentStatus)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                } else {
                                    // 기존 알람은 삭제한다.
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            }
                            return true;
                        }

                        if (TextUtils.isEmpty(nextVo.getCurrentPosition1())) {
                            sCurrentPosition = "";
                        } else {
                            sCurrentPosition = nextVo.getCurrentPosition1();
                        }
                        if (TextUtils.isEmpty(nextVo.getCurrentStationName1())) {
                            sCurrentStationName = "";
                        } else {
                            sCurrentStationName = nextVo.getCurrentStationName1();
                        }
                        if (TextUtils.isEmpty(nextVo.getCurrentArrivalTime1())) {
                            sCurrentArrivalTime = "";
                        } else {
                            sCurrentArrivalTime = nextVo.getCurrentArrivalTime1();
                        }
                        // The raw arrival value is converted per region into two forms.
                        // sCurrentArrivalTime must end as whole minutes, because showNotification
                        // switches on it; sCurrentArrivalTimeMM is the text that is shown.
                        if (!TextUtils.isEmpty(sCurrentArrivalTime)) {
                            switch (nextVo.getRegion()) {
                                case "001":
                                    // Region "001" gets its display text from
                                    // BusUtils.parserSecondtoTime and its minute value from
                                    // BusUtils.parserSecondToMinute.
                                    sCurrentArrivalTimeMM = BusUtils.parserSecondtoTime(sCurrentArrivalTime);
                                    sCurrentArrivalTime = BusUtils.parserSecondToMinute(sCurrentArrivalTime);

                                    break;
                                case "002":
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        // The raw value is kept as the minute value, and the
                                        // msg_minute string is appended to it for display.
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime + context.getResources().getString(R.string.msg_minute);
                                    }

                                    break;
                                case "003":
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime;
                                    }

                                    // 공백을 지운 문장에서 마지막 "N분"의 숫자만 남긴다.
                                    Pattern p = Pattern.compile("[0-9]+분");
                                    // Example: "3 분 후" becomes "3분후", which matches "3분" and
                                    // leaves "3". When there are several matches the loop keeps
                                    // the last one, and with no match the value stays empty.
                                    String text_tmp = sCurrentArrivalTime.replace(" ", "");
                                    Matcher m = p.matcher(text_tmp);
                                    sCurrentArrivalTime = "";
                                    while (m.find()) {
                                        sCurrentArrivalTime = m.group().replace("분", "");
                                    }

                                    // Text that contains no minute count is treated as having no
                                    // arrival data.
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        if ("Y".equals(scheduleYn)) {
                                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                        } else {
                                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                        }
                                        return true;
                                    }
                                    break;
                                default:
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime + context.getResources().getString(R.string.msg_minute);
                                    }
                                    break;
                            }
                        } else {
                            // An empty raw value stays empty here and is caught by the
                            // empty-arrival check further down.
                            sCurrentArrivalTimeMM = sCurrentArrivalTime;
                        }
                    } else if ("TWO".equals(callType)) {

                        // Same status handling as the first slot, read from the second-arrival
                        // fields. The default-region keyword mapping sets only currentStatus, so
                        // it never reaches this path.
                        if (!"OK".equals(currentStatus2)) {
                            String scheduleTime2 = "";
                            String currentStationName2 = "";
                            if (TextUtils.isEmpty(nextVo.getScheduleTime2())) {
                                scheduleTime2 = "";
                            } else {
                                scheduleTime2 = nextVo.getScheduleTime2() + " ";
                            }
                            if (!TextUtils.isEmpty(nextVo.getCurrentStationName2())) {
                                currentStationName2 = nextVo.getCurrentStationName2();
                            } else {
                                currentStationName2 = sMessage;
                            }

                            if ("START".equals(currentStatus2)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-10, "", "", "", currentStationName2, "", "", "", "", vehicleNumber, scheduleTime2 + context.getResources().getString(R.string.msg_route_start_stand_by_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("TURN".equals(currentStatus2)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-20, "", "", "", currentStationName2, "", "", "", "", vehicleNumber, scheduleTime2 + context.getResources().getString(R.string.msg_route_turn_waiting_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("END".equals(currentStatus2)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-30, "", "", "", "", "", "", "", "", vehicleNumber, scheduleTime2 + context.getResources().getString(R.string.msg_route_end_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else if ("EMPTY".equals(currentStatus2)) {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                } else {
                                    // 기존 알람은 삭제한다.
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            } else {
                                if ("Y".equals(scheduleYn)) {
                                    showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                } else {
                                    showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                }
                            }
                            return true;
                        }

                        if (TextUtils.isEmpty(nextVo.getCurrentPosition2())) {
                            sCurrentPosition = "";
                        } else {
                            sCurrentPosition = nextVo.getCurrentPosition2();
                        }
                        if (TextUtils.isEmpty(nextVo.getCurrentStationName2())) {
                            sCurrentStationName = "";
                        } else {
                            sCurrentStationName = nextVo.getCurrentStationName2();
                        }
                        if (TextUtils.isEmpty(nextVo.getCurrentArrivalTime2())) {
                            sCurrentArrivalTime = "";
                        } else {
                            sCurrentArrivalTime = nextVo.getCurrentArrivalTime2();
                        }
                        // Unlike the first slot, an empty raw value sets the display text to empty
                        // right here.
                        if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                            sCurrentArrivalTimeMM = "";
                        } else {
                            switch (nextVo.getRegion()) {
                                case "001":
                                    sCurrentArrivalTimeMM = BusUtils.parserSecondtoTime(sCurrentArrivalTime);
                                    sCurrentArrivalTime = BusUtils.parserSecondToMinute(sCurrentArrivalTime);

                                    break;
                                case "002":
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime + context.getResources().getString(R.string.msg_minute);
                                    }

                                    break;
                                case "003":
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime;
                                    }

                                    // 공백을 지운 문장에서 마지막 "N분"의 숫자만 남긴다.
                                    Pattern p = Pattern.compile("[0-9]+분");
                                    String text_tmp = sCurrentArrivalTime.replace(" ", "");
                                    Matcher m = p.matcher(text_tmp);
                                    sCurrentArrivalTime = "";
                                    while (m.find()) {
                                        sCurrentArrivalTime = m.group().replace("분", "");
                                    }

                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        if ("Y".equals(scheduleYn)) {
                                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                                        } else {
                                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                                        }
                                        return true;
                                    }
                                    break;
                                default:
                                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                                        sCurrentArrivalTimeMM = "";
                                    } else {
                                        sCurrentArrivalTimeMM = sCurrentArrivalTime + context.getResources().getString(R.string.msg_minute);
                                    }

                                    break;
                            }
                        }
                    } else {
                        // A call type other than "ONE" or "TWO" leaves every display string empty.
                        // The empty-arrival check below then turns that into a no-data or end
                        // notification.
                        sCurrentArrivalTimeMM = "";
                        sCurrentPosition = "";
                        sCurrentStationName = "";
                        sCurrentArrivalTime = "";
                    }

                    /**********************************
                     * 노선구분, 막차, 잔여좌석, 혼잡도
                     **********************************/
                    String sIsLast = "";
                    // Each label is either empty or already bracketed; showNotification appends ",
                    // " to each non-empty label when it builds the text.
                    String sRemainSeatCnt = "";
                    String sCongestion = "";
                    String sRouteCategory = "";
                    if ("ONE".equals(callType)) {
                        // An empty category name from BusUtils.getRouteCategoryName means no label
                        // is shown.
                        String sCategory = BusUtils.getRouteCategoryName(nextVo.getRouteCategory1());
                        if (TextUtils.isEmpty(sCategory)) {
                            sRouteCategory = "";
                        } else {
                            sRouteCategory = "[" + sCategory + "] ";
                        }
                        if (!TextUtils.isEmpty(nextVo.getIsLast1())) {
                            // 막차정보
                            if ("1".equals(nextVo.getIsLast1())) {
                                sIsLast = "[" + context.getResources().getString(R.string.msg_last_route) + "]";
                            }
                        }
                        if (!TextUtils.isEmpty(nextVo.getRemainSeatCnt1())) {
                            // "-1" gets no label. Otherwise the label depends on the region: "001"
                            // and unlisted regions use msg_people_boarding, "002" uses
                            // msg_empty_seat, and "003" never shows one. For example, region "002"
                            // with "12" gives "[<msg_empty_seat> : 12<seat name>]".
                            switch (nextVo.getRemainSeatCnt1()) {
                                case "-1":
                                    sRemainSeatCnt = "";
                                    break;
                                default:
                                    switch (nextVo.getRegion()) {
                                        case "001":
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_people_boarding) + " : "
                                                    + nextVo.getRemainSeatCnt1()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                        case "002":
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_empty_seat) + " : "
                                                    + nextVo.getRemainSeatCnt1()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                        case "003":
                                            sRemainSeatCnt = "";

                                            break;
                                        default:
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_people_boarding) + " : "
                                                    + nextVo.getRemainSeatCnt1()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                    }

                                    break;
                            }
                        }

                        if (!TextUtils.isEmpty(nextVo.getCongestion1())) {
                            // "0" and "-1" get no label. Other codes are looked up by region, and
                            // a code with no name also gets no label.
                            switch (nextVo.getCongestion1()) {
                                case "0":
                                case "-1":
                                    sCongestion = "";
                                    break;
                                default:
                                    String sCongestionName = BusUtils.getCongestionName(nextVo.getRegion(), nextVo.getCongestion1());
                                    if (TextUtils.isEmpty(sCongestionName)) {
                                        sCongestion = "";
                                    } else {
                                        sCongestion = "[" + sCongestionName + "]";
                                    }

                                    break;
                            }
                        }
                    } else if ("TWO".equals(callType)) {
                        // The second slot follows the same label rules as the first, read from the
                        // ...2 fields.
                        String sCategory = BusUtils.getRouteCategoryName(nextVo.getRouteCategory2());
                        if (TextUtils.isEmpty(sCategory)) {
                            sRouteCategory = "";
                        } else {
                            sRouteCategory = "[" + sCategory + "]";
                        }
                        if (!TextUtils.isEmpty(nextVo.getIsLast2())) {
                            if ("1".equals(nextVo.getIsLast2())) {
                                sIsLast = "[" + context.getResources().getString(R.string.msg_last_route) + "]";
                            }
                        }
                        if (!TextUtils.isEmpty(nextVo.getRemainSeatCnt2())) {
                            switch (nextVo.getRemainSeatCnt2()) {
                                case "-1":
                                    sRemainSeatCnt = "";
                                    break;
                                default:
                                    switch (nextVo.getRegion()) {
                                        case "001":
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_people_boarding) + " : "
                                                    + nextVo.getRemainSeatCnt2()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                        case "002":
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_empty_seat) + " : "
                                                    + nextVo.getRemainSeatCnt2()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                        case "003":
                                            sRemainSeatCnt = "";

                                            break;
                                        default:
                                            sRemainSeatCnt = "["
                                                    + context.getResources().getString(R.string.msg_people_boarding) + " : "
                                                    + nextVo.getRemainSeatCnt2()
                                                    + BusUtils.getSeatName(context, nextVo.getRegion())
                                                    + "]";
                                            break;
                                    }

                                    break;
                            }
                        }

                        if (!TextUtils.isEmpty(nextVo.getCongestion2())) {
                            switch (nextVo.getCongestion2()) {
                                case "0":
                                case "-1":
                                    sCongestion = "";
                                    break;
                                default:
                                    String sCongestionName = BusUtils.getCongestionName(nextVo.getRegion(), nextVo.getCongestion2());
                                    if (TextUtils.isEmpty(sCongestionName)) {
                                        sCongestion = "";
                                    } else {
                                        sCongestion = "[" + sCongestionName + "]";
                                    }
                                    break;
                            }
                        }
                    }

                    /**********************************
                     * 진행중
                     **********************************/
                    if (TextUtils.isEmpty(sCurrentArrivalTime)) {
                        // A missing minute value leaves nothing to show as a countdown, so a
                        // scheduled alarm reports no data and a manual one ends.
                        if ("Y".equals(scheduleYn)) {
                            showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber, context.getResources().getString(R.string.msg_arrive_no_info_widget));
                        } else {
                            // 기존 알람은 삭제한다.
                            showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber, "");
                        }
                        return true;
                    } else {
                        // Duplicate check: a result whose minute value and position both equal the
                        // last notified ones is dropped, so sound and speech are not repeated on
                        // every poll. For example, "3" at position "7" twice in a row notifies
                        // only once.
                        if (lastArrivalTime.equals(sCurrentArrivalTime) && lastStationPosition.equals(sCurrentPosition)) {
                            DebugLog.i(TAG, "오전 11:50_649_handleMessage=기존과 동일한 시간, 장소라면 알람을 등록하지 않음.");
                            return true;
                        }
                    }
                    // Updated only when a type 0 notification goes out; message 100 resets both
                    // values so the next success is never dropped.
                    lastArrivalTime = sCurrentArrivalTime;
                    lastStationPosition = sCurrentPosition;

                    // Type 0 passes the minute value as the second argument, and showNotification
                    // picks the alert level from it.
                    showNotification(0, sCurrentArrivalTime, sCurrentArrivalTimeMM, sCurrentPosition, sCurrentStationName, sIsLast, sRouteCategory, sRemainSeatCnt, sCongestion, vehicleNumber, "");

                    break;
                case 100:// 조회 실패
                    // An ErrorException's message is turned into text by
                    // ErrorCodeMessages.getErrorMessage, and any other exception shows
                    // msg_data_delayed. A null obj leaves sMessage empty, and showNotification(-4)
                    // then falls back to msg_network_check.
                    Exception e = (Exception) msg.obj;
                    if (e instanceof ErrorException) {
                        ErrorException exception = (ErrorException) e;
                        sMessage = ErrorCodeMessages.getErrorMessage(exception.getMessage());
                    } else if (e instanceof Exception) {
                        sMessage = context.getString(R.string.msg_data_delayed);
                    }

                    if (mToast == null) {
                        mToast = Toast.makeText(context, sMessage, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(sMessage);
                    }
                    mToast.show();

                    // Reset to the starting values so the first successful fetch after a failure
                    // always passes the duplicate check.
                    lastArrivalTime = "99991";
                    lastStationPosition = "99992";
                    // A failure never ends the alarm; polling continues and the next tick tries
                    // again.
                    showNotification(-4, "", "", "", "", "", "", "", "", vehicleNumber, sMessage);
                    break;
            }

            return true;
        }
    }

    /**
     * The last notified minute value and position. The starting values only have to differ from
     * any real result, so that the first fetch is never dropped as a duplicate.
     */
    private String lastArrivalTime = "99991";
    private String lastStationPosition = "99992";
    /**
     * True until a result records the followed bus. showNotification sets it back to true after
     * every notification of a scheduled alarm.
     */
    private boolean firstFetch = true;
    /**
     * For regions "001" and "002" this holds the followed bus id; for other regions it holds the
     * last digit-only position.
     */
    private String vehicleId = "";
    /**
     * Shown in the title. It is set on each first-fetch result, filled in later only while still
     * empty, and replaced when "TWO" switches to "ONE".
     */
    private String vehicleNumber = "";

    /**
     * 안드로이드 알림서비스 출력
     * iErrorType 0=일반
     * iErrorType -1=도착 알림 종료
     * iErrorType -2=스케쥴 알림서비스 종료
     * iErrorType -3=도착정보 없음
     * iErrorType -4=도착정보 조회 실패
     * iErrorType -10=출발대기, -20=회차대기, -30=운행종료
     */
    private void showNotification(int iErrorType, String sMinuteTypeDiff, String sCurrentArrivalTime, String sCurrentPosition, String sCurrentStationName, String sIsLast, String sRouteCategory, String sRemainSeatCnt, String sCongestion, String sVehicleNumber, String sMessage) {
        // Every call, whatever its type, replaces the notification with id serviceClassId and ends
        // with a local broadcast; it may also play a sound, vibrate or speak. Types -1 and -2 also
        // stop polling.
        DebugLog.i(TAG, "오전 10:16_721_showNotification=\n" +
                "iErrorType=" + iErrorType + " \n" +
                "sMinuteTypeDiff=" + sMinuteTypeDiff + " \n" +
                "sCurrentArrivalTime=" + sCurrentArrivalTime + " \n" +
                "sCurrentPosition=" + sCurrentPosition + " \n" +
                "sCurrentStationName=" + sCurrentStationName + " \n" +
                "sIsLast=" + sIsLast + " \n" +
                "sRouteCategory=" + sRouteCategory + " \n" +
                "sRemainSeatCnt=" + sRemainSeatCnt + " \n" +
                "sCongestion=" + sCongestion + " \n" +
                "sVehicleNumber=" + sVehicleNumber + " \n" +
                "sMessage=" + sMessage + " \n");

        // A tap opens StationRealDialog with every value shown in the notification, plus the
        // alarm's id, call type and station VO.
        Intent notificationIntent = new Intent(context, StationRealDialog.class);
        // 대상 Activity 위에 쌓인 화면은 정리한다.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("S_ALARM_CALL_CLASS", "SERVICE");
        notificationIntent.putExtra("S_ALARM_CALL_TYPE", TextUtils.isEmpty(callType) ? "ONE" : callType);
        // Scheduled alarms send "Y1" instead of "Y" only for the auto-end type -2. Manual alarms
        // instead set S_ARRIVAL_YN to "Y" for the end type -1.
        if ("Y".equals(scheduleYn)) {
            if (-2 == iErrorType) {
                notificationIntent.putExtra("S_SCHEDULE_YN", "Y1");
            } else {
                notificationIntent.putExtra("S_SCHEDULE_YN", "Y");
            }
        } else {
            notificationIntent.putExtra("S_SCHEDULE_YN", "N");
            if (iErrorType == -1) {
                // 도착 중지 해준다.
                notificationIntent.putExtra("S_ARRIVAL_YN", "Y");
            } else {
                notificationIntent.putExtra("S_ARRIVAL_YN", "N");
            }
        }
        notificationIntent.putExtra("I_ALARM_SERVICE_CLASS_ID", serviceClassId);
        // The cast selects the putExtra(String, Parcelable) overload for the station VO.
        notificationIntent.putExtra("VO", (Parcelable) stationVo);
        notificationIntent.putExtra("iErrorType", iErrorType);
        notificationIntent.putExtra("sMinuteTypeDiff", sMinuteTypeDiff);
        notificationIntent.putExtra("sCurrentArrivalTime", sCurrentArrivalTime);
        notificationIntent.putExtra("sCurrentPosition", sCurrentPosition);
        notificationIntent.putExtra("sCurrentStationName", sCurrentStationName);
        notificationIntent.putExtra("sIsLast", sIsLast);
        notificationIntent.putExtra("sRouteCategory", sRouteCategory);
        notificationIntent.putExtra("sRemainSeatCnt", sRemainSeatCnt);
        notificationIntent.putExtra("sCongestion", sCongestion);
        notificationIntent.putExtra("sVehicleNumber", sVehicleNumber);
        notificationIntent.putExtra("sMessage", sMessage);

        String sMessage_title;
        // Title example: route "102", vehicle "1234", station "Main St" and QR "12345" give "102,
        // 1234 [ Main St-12345 ]". A missing route number or vehicle number is simply left out.
        if(TextUtils.isEmpty(routeVo.getRouteNumber())){
            sMessage_title = "";
        }else{
            sMessage_title = routeVo.getRouteNumber() + ", ";
        }
        if (!TextUtils.isEmpty(sVehicleNumber)) {
            sMessage_title += sVehicleNumber + " ";
        }
        sMessage_title += "[ " + stationVo.getStationName() + "-" + stationVo.getStationQr() + " ]";

        // BusUtils.addMinuteToTime turns the minute value into text, which is bracketed as "[ text
        // ] "; an empty result shows nothing. The same text is sent as the sMinuteAddTime extra
        // and in the broadcast.
        String sMessage_alarmText = BusUtils.addMinuteToTime(sMinuteTypeDiff);
        if (TextUtils.isEmpty(sMessage_alarmText)) {
            sMessage_alarmText = "";
        } else {
            sMessage_alarmText = "[ " + sMessage_alarmText + " ] ";
        }

        String sCurrentPosition_msg = "";
        if (TextUtils.isEmpty(sCurrentPosition)) {
            sCurrentPosition_msg = "";
        } else {
            // A position is followed by the msg_place_before string and a space.
            sCurrentPosition_msg += sCurrentPosition + context.getResources().getString(R.string.msg_place_before) + " ";
        }
        String sCongestion_msg = "";
        if(TextUtils.isEmpty(sCongestion)){
            sCongestion_msg = "";
        }else{
            sCongestion_msg = sCongestion + ", ";
        }
        String sRemainSeatCnt_msg = "";
        if(TextUtils.isEmpty(sRemainSeatCnt)){
            sRemainSeatCnt_msg = "";
        }else{
            sRemainSeatCnt_msg = sRemainSeatCnt + ", ";
        }

        String sIsLast_msg = "";
        if(TextUtils.isEmpty(sIsLast)){
            sIsLast_msg = "";
        }else{
            sIsLast_msg = sIsLast + ", ";
        }

        String sRouteCategory_msg = "";
        if(TextUtils.isEmpty(sRouteCategory)){
            sRouteCategory_msg = "";
        }else{
            sRouteCategory_msg = sRouteCategory + ", ";
        }

        // Assembled from the alarm text, the arrival text and "[ position station] ", followed by
        // each non-empty label with ", " after it.
        String sMessage_long = sMessage_alarmText + sCurrentArrivalTime + " [ " + sCurrentPosition_msg + sCurrentStationName + "] " +
                sCongestion_msg +sRemainSeatCnt_msg + sIsLast_msg + sRouteCategory_msg;

        notificationIntent.putExtra("sMinuteAddTime", sMessage_alarmText);

        // Request code serviceClassId with FLAG_UPDATE_CURRENT makes each call replace the extras
        // of this alarm's earlier PendingIntent, so a tap always opens the dialog with the latest
        // values.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, serviceClassId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts on AlarmService.CHANNEL_ID. On Android O and later the channel, not setSound,
        // decides the notification sound, and playRingtone covers that case.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AlarmService.CHANNEL_ID);

        // Defaults for every type: ongoing and not auto-cancelled. Only the end types -1 and -2
        // make the notification dismissable.
        builder.setSmallIcon(2131230872)
                .setContentTitle(sMessage_title)
                .setContentText(sMessage_long)
                .setTicker(sMessage_long)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());

        String sSpeechMessage;
        String sResultMessage;
        long[] VibrateType;

        // Each case sets sMessage_long, the speech text, the message to broadcast and a vibration
        // pattern, where null means no vibration.
        switch (iErrorType) {
            // Ends the alarm: the notification becomes dismissable and is auto-cancelled on tap.
            // The pattern {100, 2000} waits 100 ms, then vibrates for 2 s.
            case -1: /* 설정해제, 탑승중지 */
                sMessage_long = context.getResources().getString(R.string.msg_station_route_endIng);
                builder.setSmallIcon(2131230872)
                        .setContentText(sMessage_long).setTicker(routeVo.getRouteNumber() + ", " + sMessage_long)
                        .setOngoing(false)
                        .setAutoCancel(true);

                if (soundEffectEnabled) {
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    playRingtone();
                }
                VibrateType = vibrationEnabled ? new long[]{100, 2000} : null;

                // Scheduled alarms speak nothing here; only manual alarms get a delete intent and
                // a spoken end message.
                if ("Y".equals(scheduleYn)) {
                    sResultMessage = sMessage;
                    sSpeechMessage = "";
                } else {
                    // 수동으로 알림등록이 된 것은 알림을 지우면 해제되도록 한다.
                    Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
                    // Swiping the notification away sends this broadcast to
                    // NotificationBroadcastReceiver with the alarm id. The shared request code
                    // makes it replace any earlier delete intent for this alarm.
                    deleteIntent.setAction(context.getString(R.string.notification_cancelled));
                    deleteIntent.putExtra("I_ALARM_SERVICE_CLASS_ID", serviceClassId);
                    builder.setDeleteIntent(PendingIntent.getBroadcast(context, serviceClassId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                    // Spoken with the STOP flag at the end of showNotification, so TTS shuts down
                    // after this sentence.
                    sSpeechMessage = routeVo.getRouteNumber() + ", " + context.getResources().getString(R.string.msg_station_route_endIng);
                    sResultMessage = sMessage;
                }
                break;
            case -2: /* 스케쥴 알림서비스 종료 */
                // The text is exactly the caller's message, which shows the elapsed schedule
                // minutes.
                sMessage_long = sMessage;
                builder.setSmallIcon(2131230872)
                        .setContentText(sMessage).setTicker(routeVo.getRouteNumber() + ", " + sMessage)
                        .setOngoing(false)
                        .setAutoCancel(true);

                if (soundEffectEnabled) {
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    playRingtone();
                }
                VibrateType = vibrationEnabled ? new long[]{100, 2000} : null;

                // Unlike type -1, this type adds the delete intent for scheduled alarms too.
                Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
                deleteIntent.setAction(context.getString(R.string.notification_cancelled));
                deleteIntent.putExtra("I_ALARM_SERVICE_CLASS_ID", serviceClassId);
                builder.setDeleteIntent(PendingIntent.getBroadcast(context, serviceClassId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                sResultMessage = sMessage_long;
                sSpeechMessage = "";
                break;
            case -3: /* 운행정보가 없는 경우 */
                // An empty message falls back to msg_unknown_error.
                if (TextUtils.isEmpty(sMessage)) {
                    sMessage_long = context.getResources().getString(R.string.msg_unknown_error);
                } else {
                    sMessage_long = sMessage;
                }
                if (mToast == null) {
                    mToast = Toast.makeText(context, sMessage_long, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(sMessage_long);
                }
                // Shown as a toast and in the notification. The notification stays ongoing because
                // polling continues.
                mToast.show();

                builder.setSmallIcon(2131230872)
                        .setContentText(sMessage_long)
                        .setTicker(routeVo.getRouteNumber() + ", " + sMessage_long)
                        .setOngoing(true)
                        .setAutoCancel(false);

                sResultMessage = sMessage_long;
                sSpeechMessage = "";
                VibrateType = null;
                break;
            case -4:/* 네트워크 상태확인해주세요 */
                // An empty message falls back to msg_network_check.
                if (TextUtils.isEmpty(sMessage)) {
                    sMessage_long = context.getResources().getString(R.string.msg_network_check);
                } else {
                    sMessage_long = sMessage;
                }
                if (mToast == null) {
                    mToast = Toast.makeText(context, sMessage_long, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(sMessage_long);
                }
                mToast.show();

                // The sound and the {100, 1000} vibration ignore the user's sound-effect and
                // vibration settings, so a failed fetch always alerts. On Android O and later both
                // are still skipped in silent ringer mode.
                builder.setSmallIcon(2131230872)
                        .setContentText(sMessage_long)
                        .setTicker(routeVo.getRouteNumber() + ", " + sMessage_long)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                playRingtone();

                VibrateType = new long[]{100, 1000};

                // 배터리 최적화(doze) 상태라면
                if (BusUtils.isDozeMode(context)) {
                    // When BusUtils.isDozeMode reports doze, the text becomes a fixed label plus
                    // msg_schedule_alarm_fail, and the broadcast message is the label alone.
                    DebugLog.i(TAG, "AlarmClass.java | AlarmClass (line 1199) | doze 모드중");
                    sMessage_long = "[배터리 최적화 미등록] " + context.getResources().getString(R.string.msg_schedule_alarm_fail);

                    // showDozeNotification overwrites the content text and ticker set just above,
                    // while the expanded text still uses sMessage_long.
                    showDozeNotification("배터리 최적화 미등록", builder);
                    VibrateType = new long[]{100, 1000};
                    sResultMessage = "배터리 최적화 미등록";
                } else {
                    DebugLog.i(TAG, "AlarmClass.java | AlarmClass (line 1204) | active 상태중");
                    sResultMessage = sMessage_long;
                }
                sSpeechMessage = "";
                break;
            case -10: /* 출발대기 중 */
            case -20: /* 회차대기 중 */
            case -30: /* 운행종료안내 */
                // An empty message falls back to msg_unknown_error; the same text goes to the
                // toast and, after the station name, into the notification.
                if (TextUtils.isEmpty(sMessage)) {
                    sResultMessage = context.getResources().getString(R.string.msg_unknown_error);
                } else {
                    sResultMessage = sMessage;
                }
                if (mToast == null) {
                    mToast = Toast.makeText(context, sResultMessage, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(sResultMessage);
                }
                mToast.show();

                // For example, station "Main St" and message "Waiting" give "[Main St] Waiting".
                sMessage_long = (TextUtils.isEmpty(sCurrentStationName) ? "" : "[" + sCurrentStationName + "] ") + sResultMessage;

                builder.setSmallIcon(2131230872)
                        .setContentText(sMessage_long)
                        .setTicker(routeVo.getRouteNumber() + ", " + sMessage_long)
                        .setOngoing(true)
                        .setAutoCancel(false);

                sSpeechMessage = "";
                VibrateType = null;
                break;
            case 0:
                // sMinuteTypeDiff holds the whole minutes. "0" means arriving now, "1" to "5"
                // raise an alert with more pulses as the minutes go up, and larger values are
                // silent unless enabled in settings.
                switch (sMinuteTypeDiff) {
                    // The soon-arrival text is put in front and a different small icon is used.
                    // With vibration on, there is a single 1 s pulse after 100 ms.
                    case "0":
                        sMessage_long = context.getResources().getString(R.string.msg_station_route_soon_arrval) + " " + sMessage_long;

                        builder.setSmallIcon(2131230871)
                                .setContentText(sMessage_long)
                                .setTicker(sMessage_long);

                        if (soundEffectEnabled) {
                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            playRingtone();
                        }

                        // The speech text is built when either TTS setting is on; SpeakTask later
                        // decides by headset state whether it is actually spoken.
                        if (ttsEnabled || ttsSpeakerEnabled) {
                            sSpeechMessage = routeVo.getRouteNumber() + ", " + context.getResources().getString(R.string.msg_station_route_soon_arrval) + " " + sCurrentPosition_msg + sCurrentStationName;
                        } else {
                            sSpeechMessage = "";
                        }

                        if (vibrationEnabled) {
                            VibrateType = new long[]{100, 1000};
                        } else {
                            VibrateType = null;
                        }
                        sResultMessage = sMessage;

                        break;
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                        // This icon is shared by the one-to-five-minute alerts and by longer
                        // waits.
                        builder.setSmallIcon(2131230870);

                        if (soundEffectEnabled) {
                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            playRingtone();
                        }

                        if (ttsEnabled || ttsSpeakerEnabled) {
                            sSpeechMessage = routeVo.getRouteNumber() + ", " + sCurrentArrivalTime + " " + sCurrentPosition_msg + sCurrentStationName;
                        } else {
                            sSpeechMessage = "";
                        }

                        if (vibrationEnabled) {
                            // The pulse count equals the minute count. For example, "3" gives
                            // {100, 500, 100, 500, 100, 500}: three 500 ms pulses, each after a
                            // 100 ms pause.
                            switch (sMinuteTypeDiff) {
                                case "1":
                                    VibrateType = new long[]{100, 500};
                                    break;
                                case "2":
                                    VibrateType = new long[]{100, 500, 100, 500};
                                    break;
                                case "3":
                                    VibrateType = new long[]{100, 500, 100, 500, 100, 500};
                                    break;
                                case "4":
                                    VibrateType = new long[]{100, 500, 100, 500, 100, 500, 100, 500};
                                    break;
                                case "5":
                                    VibrateType = new long[]{100, 500, 100, 500, 100, 500, 100, 500, 100, 500};
                                    break;
                                default:
                                    VibrateType = null;
                                    break;
                            }
                        } else {
                            VibrateType = null;
                        }
                        sResultMessage = sMessage;

                        break;
                    default:
                        DebugLog.i(TAG, "오후 3:32_842_showNotification=일반 시간은 알림, 진동 없음");

                        builder.setSmallIcon(2131230870);

                        // A longer wait, or any other text, alerts only if
                        // B_ALARM_FIVE_OVER_MINUTE is on (default off), or, for scheduled alarms,
                        // if B_ALARM_SCHEDULE_FIVE_OVER_MINUTE is on (default on). Otherwise no
                        // ringtone, speech or vibration is triggered.
                        Boolean alarmFiveOverMinute = new AppPreferences(context).getBoolean("B_ALARM_FIVE_OVER_MINUTE", false);
                        Boolean scheduleAlarmFiveOverMinute = new AppPreferences(context).getBoolean("B_ALARM_SCHEDULE_FIVE_OVER_MINUTE", true);

                        DebugLog.i(TAG, "AlarmClass_오후 4:54_862_showNotification " + alarmFiveOverMinute + ", " + scheduleAlarmFiveOverMinute + ", " + scheduleYn);
                        if (alarmFiveOverMinute || (scheduleAlarmFiveOverMinute && "Y".equals(scheduleYn))) {
                            DebugLog.i(TAG, "AlarmClass_오후 4:23_863_showNotification=");

                            if (soundEffectEnabled) {
                                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                playRingtone();
                            }

                            if (ttsEnabled || ttsSpeakerEnabled) {
                                sSpeechMessage = routeVo.getRouteNumber() + ", " + sCurrentArrivalTime + " " + sCurrentPosition_msg + sCurrentStationName;
                            } else {
                                sSpeechMessage = "";
                            }
                            if (vibrationEnabled) {
                                VibrateType = new long[]{100, 500};
                            } else {
                                VibrateType = null;
                            }
                        } else {
                            DebugLog.i(TAG, "AlarmClass_오후 4:23_873_showNotification=");
                            sSpeechMessage = "";
                            VibrateType = null;
                        }
                        sResultMessage = sMessage;

                        break;
                }

                break;
            // Any other type posts the base notification with no speech or vibration.
            default:
                DebugLog.i(TAG, "오후 3:21_942_showNotification=값이 없음 확인해 봐야 함.");
                sResultMessage = sMessage;
                sSpeechMessage = "";
                VibrateType = null;
                break;
        }

        // 스케쥴 알림은 다음 조회에서 첫 조회 기준으로 다시 비교한다.
        if("Y".equals(scheduleYn)) {
            // The next result of a scheduled alarm is treated as a first fetch again, so the
            // followed bus is chosen afresh on every poll instead of the alarm ending when the bus
            // changes.
            firstFetch = true;
            vehicleId = "";
        }

        // 진동 옵션이 on일 경우에만 진동 설정을 추가
        if (VibrateType != null) {
            // On Android O and later the Vibrator is driven directly, skipped in silent ringer
            // mode, with repeat -1 for a single run. Older versions attach the pattern to the
            // notification instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int ringerMode = BusUtils.getRingerMode(context);
                if (AudioManager.RINGER_MODE_VIBRATE == ringerMode || AudioManager.RINGER_MODE_NORMAL == ringerMode) {
                    DebugLog.i(TAG, "AlarmClass.java | showNotification (line 1372) | = VibrateType=" + Arrays.toString(VibrateType));
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(VibrationEffect.createWaveform(VibrateType, -1));
                } else {
                    DebugLog.i(TAG, "오후 1:03_967_showNotification=무음 모드임");
                }
            } else {
                builder.setVibrate(VibrateType);
            }
        }

        // The expanded view shows the title and the long text separated by a blank line, with
        // route number, station name and QR as summary.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .setBigContentTitle("")
                .bigText(sMessage_title + "\n\n" + sMessage_long)
                .setSummaryText(routeVo.getRouteNumber() + " " + stationVo.getStationName() + " " + stationVo.getStationQr())
        );

        // The same id each time replaces this alarm's notification instead of adding a new one.
        notificationManager.notify(serviceClassId, builder.build());

        // The action depends on the type. -1 speaks the last message, and the "STOP" flag makes
        // SpeakTask shut down TTS after speaking; the polling timers stop immediately. -2 stops
        // the timers right away with nothing spoken; TTS, which may wait for speech to end, is
        // shut down off the main thread by AlarmService on the broadcast below. All other types
        // only speak and keep polling.
        if (iErrorType == -1) {
            callTtsSpeakerTask(sSpeechMessage, "STOP");
            stopTask();
        } else if (iErrorType == -2) {
            stopTask();
        } else {
            callTtsSpeakerTask(sSpeechMessage, "");
        }

        // Sent after any stop, so listeners in this process learn the outcome even for the end
        // types. It carries sResultMessage, not the notification text.
        broadcastArrival(iErrorType, sMinuteTypeDiff, sCurrentArrivalTime, sCurrentPosition, sCurrentStationName, sIsLast, sRouteCategory, sRemainSeatCnt, sCongestion, sVehicleNumber, sResultMessage, sMessage_alarmText);
    }

    /**
     * Created on the first playRingtone call and reused for every later alert.
     */
    Ringtone ringtone;

    /**
     * Only changes the given builder and shows a toast; the caller still posts the notification.
     * An empty message falls back to msg_unknown_error.
     */
    private void showDozeNotification(String sMessage, NotificationCompat.Builder builder) {
        DebugLog.i(TAG, "AlarmClass.java | showNotification (line 1209) | " + sMessage + " : doze mode 상태메시지 ");

        if (TextUtils.isEmpty(sMessage)) {
            sMessage = context.getResources().getString(R.string.msg_unknown_error);
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, sMessage, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(sMessage);
        }
        mToast.show();

        builder.setSmallIcon(2131230872);
        builder.setContentText("[" + sMessage + "] " + context.getResources().getString(R.string.msg_schedule_alarm_fail))
                .setTicker(routeVo.getRouteNumber() + " [" + sMessage + "] " + context.getResources().getString(R.string.msg_schedule_alarm_fail))
                .setOngoing(true)
                .setAutoCancel(false);
    }

    /**
     * Plays the default notification sound directly only on Android O and later, where the
     * builder's setSound has no effect, and only in normal ringer mode. On older versions it does
     * nothing and the builder's sound is used. Errors are printed and swallowed.
     */
    private void playRingtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AudioManager.RINGER_MODE_NORMAL != BusUtils.getRingerMode(context)) {
                return;
            }

            try {
                // The URI is looked up on every call but is used only the first time, to create
                // the Ringtone.
                Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if (ringtone == null) {
                    ringtone = RingtoneManager.getRingtone(context, notification);
                }
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers inside this app's process that are
     * registered for the "ArriveBroadcast" action.
     */
    private void broadcastArrival(int iErrorType, String sMinuteTypeDiff, String sCurrentArrivalTime, String sCurrentPosition, String sCurrentStationName, String sIsLast, String sRouteCategory, String sRemainSeatCnt, String sCongestion, String sVehicleNumber, String sMessage, String sMessage_alarmText) {
        Intent intent = new Intent("ArriveBroadcast");
        intent.putExtra("I_ALARM_SERVICE_CLASS_ID", serviceClassId);
        intent.putExtra("iErrorType", iErrorType);
        intent.putExtra("sMinuteTypeDiff", sMinuteTypeDiff);
        intent.putExtra("sCurrentArrivalTime", sCurrentArrivalTime);
        intent.putExtra("sCurrentPosition", sCurrentPosition);
        intent.putExtra("sCurrentStationName", sCurrentStationName);
        intent.putExtra("sIsLast", sIsLast);
        intent.putExtra("sRouteCategory", sRouteCategory);
        intent.putExtra("sRemainSeatCnt", sRemainSeatCnt);
        intent.putExtra("sCongestion", sCongestion);
        intent.putExtra("sVehicleNumber", sVehicleNumber);
        intent.putExtra("sMessage", sMessage);
        intent.putExtra("sMinuteAddTime", sMessage_alarmText);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Called from the Timer thread on every tick. The previous fetch thread is interrupted and its
     * reference replaced. The new thread is a daemon, so it does not keep the JVM alive on its
     * own.
     */
    public void callRouteRealTimeThread() {
        if (null != routeThread) {
            routeThread.interrupt();
            routeThread = null;
        }

        routeThread = new RouteFetchThread();
        routeThread.setDaemon(true);
        routeThread.start();
    }

    /**
     * Picks the regional API from stationVo's region and sends one message: 10 with the result
     * list, or 100 with whatever exception was thrown.
     */
    private class RouteFetchThread extends Thread {

        @Override
        public void run() {
            ArrayList<BaseVo> routeStation = null;

            try {
                /**************************************************
                 * 지역별 실시간 도착정보 데이터 가져오기.
                 **************************************************/
                switch (stationVo.getRegion()) {
                    case "001":
                        // Regions "001" and "002" pass the station id, route id, sub route id and
                        // station order.
                        routeStation = SeoulStationApi.seoulStationRealOnlyCommon(context, stationVo.getStationId(), routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getStationOrder());

                        break;
                    case "002":
                        routeStation = GyeonggiStationApi.gyeonggiStationRealOnlyCommon(context, stationVo.getStationId(), routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getStationOrder());

                        break;
                    case "003":
                        // Region "003" passes the route number where the other regions pass the
                        // station order.
                        routeStation = IncheonStationApi.incheonStationRealOnlyCommon(context, stationVo.getStationId(), routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getRouteNumber());

                        break;
                    default:
                        // For unlisted regions, when AppConfig.B_WIDGET_USE_YN is true, a
                        // scheduled alarm skips the request. routeStation then stays null, which
                        // ResultHandler treats as no data.
                        if (AppConfig.B_WIDGET_USE_YN) {
                            if (!"Y".equals(scheduleYn)) {
								/*************************************************************************************
								 * 정류장 정보와 첫번째 버스에 따른 실시간 도착 정보.
								 *************************************************************************************/
                                routeStation = DaejeonBusApi.daejeonbusStationRealOnlyCommon(context, stationVo.getStationId(),
                                        stationVo.getStationQr(), routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getVehicleId1());
                            }
                        } else {
							/*************************************************************************************
							 * 정류장 정보와 첫번째 버스에 따른 실시간 도착 정보.
							 *************************************************************************************/
                            routeStation = DaejeonBusApi.daejeonbusStationRealOnlyCommon(context, stationVo.getStationId(),
                                    stationVo.getStationQr(), routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getVehicleId1());
                        }

                        break;

                }

                // Message.obtain takes a pooled Message, and the handler delivers it to
                // ResultHandler on the main looper.
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = routeStation;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from the regional API, becomes message 100, so the
                // alarm keeps polling.
                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Nothing is spoken unless the ringer is in normal mode; otherwise any earlier SpeakTask is
     * cancelled and a new one gets the text and the stop flag. In the early-return case the "STOP"
     * flag is never passed on, so SpeakTask does not shut TTS down.
     */
    public void callTtsSpeakerTask(String sSpeechMessage, String stopAfterSpeech) {
        if (AudioManager.RINGER_MODE_NORMAL != BusUtils.getRingerMode(context)) {
            return;
        }

        if (speakTask != null) {
            speakTask.cancel(true);
            speakTask = null;
        }

        speakTask = new SpeakTask();
        speakTask.executeOnExecutor(a_2.getThreadPoolExecutor(), new String[]{sSpeechMessage, stopAfterSpeech});
    }

    /**
     * Can be called repeatedly, since each resource is set to null after it is released. Setting
     * routeThread to null makes ResultHandler ignore fetches that finish later. TTS is left
     * running; stopTimer or stopTts handles it.
     */
    public void stopTask() {
        DebugLog.i(TAG, "오전 5:14_1016_stopTask=");

        if (wakeLock != null) {
            // Released once and set to null, so a repeated stopTask does not release the lock
            // again.
            wakeLock.release();
            wakeLock = null;
        }

        if (scheduleTimer != null) {
            // Timer.cancel discards the scheduled runs and ends the timer's thread once any
            // running task finishes; purge drops the cancelled tasks.
            scheduleTimer.cancel();
            scheduleTimer.purge();
            scheduleTimer = null;
        }
        if (null != scheduleTimerTask) {
            scheduleTimerTask.cancel();
            scheduleTimerTask = null;
        }

        if (routeTimer != null) {
            routeTimer.cancel();
            routeTimer.purge();
            routeTimer = null;
        }
        if (null != routeTimerTask) {
            routeTimerTask.cancel();
            routeTimerTask = null;
        }

        if (null != routeThread) {
            routeThread.interrupt();
            routeThread = null;
        }
    }

    /**
     * Full shutdown: polling stops first, then stopTts waits for speech, so this call can block as
     * long as stopTts does.
     */
    public void stopTimer() {
        stopTask();

        stopTts();
    }

    /**
     * Blocks the calling thread. While TTS is speaking it sleeps 1 s per check, and from the 12th
     * check (about 12 s) it calls tts.stop() every second until speech ends. It then cancels both
     * tasks and shuts the engine down; tts is created only in the constructor, so nothing can be
     * spoken afterwards.
     */
    public void stopTts() {
        int i = 0;
        while (tts != null && tts.isSpeaking()) {
            SystemClock.sleep(1000);
            DebugLog.i(TAG, "오전 9:28_1043_stopTts=");
            if (i++ > 10) {
                tts.stop();
            }
        }

        if (ttsInitTask != null) {
            ttsInitTask.cancel(true);
            ttsInitTask = null;
        }

        if (speakTask != null) {
            speakTask.cancel(true);
            speakTask = null;
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * The four Boolean settings are filled once by the constructor and unboxed wherever they are
     * tested.
     */
    private TtsInitTask ttsInitTask;
    private SpeakTask speakTask;
    private Boolean soundEffectEnabled;
    private Boolean ttsEnabled;
    private Boolean ttsSpeakerEnabled;
    private Boolean vibrationEnabled;

    /**
     * TTS 관련
     **/
    boolean ttsReady = false;

    /**
     * Restarts polling. Any earlier timer and task are cancelled first, so calling this twice
     * never leaves two timers running.
     */
    public void timerStart() {
        // 타이머 클래스에 타이머 작업 등록하기
        if (null != routeTimer) {
            routeTimer.cancel();
            routeTimer.purge();
            routeTimer = null;
        }

        if (null != routeTimerTask) {
            routeTimerTask.cancel();
            routeTimerTask = null;
        }

        routeTimerTask = new TimerTask() {

            @Override
            public void run() {
                callRouteRealTimeThread();
            }
        };

        routeTimer = new Timer();
        // The first fetch runs after 100 ms, then one every S_AUTO_RELOAD_TIME seconds, measured
        // from the start of the previous run; the default "60" gives 60,000 ms. A non-numeric
        // value throws NumberFormatException, and "0" gives a zero period, which Timer rejects
        // with IllegalArgumentException.
        routeTimer.schedule(routeTimerTask, 100, Integer.parseInt(new AppPreferences(context).getString("S_AUTO_RELOAD_TIME", "60")) * 1000);
    }

    /**
     * Speaks one message on a_2's executor: params[0] is the text and params[1] is "STOP" or
     * empty.
     */
    private class SpeakTask extends a_2<String, Void, Boolean> {
        @Override
        protected void k() {
            super.k();
            DebugLog.i(TAG, "오후 5:39_1152_onCancelled=");
        }

        @Override
        protected Boolean f(String... params) {
            try {
                int i = 0;

                boolean bHeadSetFlag = false;

                // Decides whether speech goes through the headset or speaker setting below.
                bHeadSetFlag = isHeadsetConnected(context);

                DebugLog.i(TAG, "오전 4:23_747_showNotification=" + "bHeadset=" + bHeadSetFlag + " = 이어폰 " + (bHeadSetFlag ? "연결" : "미 연결") + " 됨....");

                DebugLog.i(TAG,
                        "오전 5:20_1142_ttsSpeak B_SOUND_TTS_YN=" + String.valueOf(ttsEnabled) + " B_SOUND_TTS_SPEAKER_YN=" + String.valueOf(ttsSpeakerEnabled) + " BSpeech=" + ttsReady
                                + " sSpeechMessage=" + params[0]);
                // B_SOUND_TTS applies when a headset is connected, and B_SOUND_TTS_SPEAKER when
                // none is. For example, a connected headset with only the speaker setting on
                // speaks nothing.
                if ((ttsEnabled && bHeadSetFlag)
                        || (ttsSpeakerEnabled && !bHeadSetFlag)) {
                    // Nothing is spoken before the engine's listener reports success, or after
                    // stopTts has cleared tts.
                    if (ttsReady && tts != null) {
                        if (!TextUtils.isEmpty(params[0])) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Call TextToSpeech.speak using the new API in Lollipop
                                String utteranceId = this.hashCode() + "";
                                // QUEUE_FLUSH drops any sentence still queued, and the task's hash
                                // code serves as the utterance id.
                                tts.speak(params[0], TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            } else {
                                // Call the old TextToSpeech.speak API for pre-Lollipop devices.
                                HashMap<String, String> ttsMap = new HashMap<String, String>();
                                // Before Lollipop the utterance id goes in the params map instead.
                                ttsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                                tts.speak(params[0], TextToSpeech.QUEUE_FLUSH, ttsMap);
                            }
                        }

                        // Waits for speech to end with the same 1 s checks and forced stop after
                        // about 12 s as stopTts.
                        while (tts != null && tts.isSpeaking()) {
                            SystemClock.sleep(1000);
                            DebugLog.i(TAG, "오전 9:28_1152_doInBackground=");
                            if (i++ > 10) {
                                tts.stop();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tells whether the caller passed "STOP"; it is returned even when speaking was
            // skipped or threw.
            if("STOP".equals(params[1])) {
                return Boolean.TRUE;
            }else {
                return Boolean.FALSE;
            }
        }

        @Override
        protected void m(Boolean result) {
            super.m(result);
            // A true result, meaning "STOP" was passed, shuts TTS down through stopTts.
            if(result) {
                stopTts();
            }
        }
    }

    /**
     * Creates the TextToSpeech engine. Readiness is reported only through ttsReady, never through
     * the returned value, which is always true.
     */
    private class TtsInitTask extends a_2<Context, Void, Boolean> {
        @Override
        protected Boolean f(Context... params) {
            // tts is assigned once the constructor returns, before onInit reports readiness, which
            // is why SpeakTask checks ttsReady as well as tts.
            tts = new TextToSpeech(params[0], new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    DebugLog.i(TAG, "99999오전 8:57_1032_onInit=");
                    try {
                        if (status == TextToSpeech.SUCCESS) {
                            DebugLog.i(TAG, "99999오전 8:57_1036_onInit=SUCCESS");
                            // The engine language follows the device locale. Missing language data
                            // or an unsupported language leaves ttsReady false, so nothing is
                            // spoken.
                            int result = tts.setLanguage(Locale.getDefault());

                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                DebugLog.i(TAG, "99999오전 8:58_1045_onInit=Language is not available");
                                ttsReady = false;
                            } else {
                                DebugLog.i(TAG, "99999오전 9:07_1034_onInit=정상적으로 초기화함.");
                                ttsReady = true;
                            }
                        } else {
                            DebugLog.i(TAG, "99999오전 8:58_1054_onInit=Could not initialize TextToSpeech.");
                            ttsReady = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ttsReady = false;
                    }
                }
            });

            return true;
        }
    }

    /**
     * On Android M and later, any wired headset, wired headphones, Bluetooth SCO or A2DP output
     * counts; older versions ask isWiredHeadsetOn and isBluetoothA2dpOn. A missing AudioManager or
     * any exception gives false, which routes speech to the speaker setting.
     */
    private boolean isHeadsetConnected(Context context) {

        boolean bHeadset = false;

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DebugLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1539) | = ");
                // GET_DEVICES_OUTPUTS lists the current output devices, and the first matching
                // device ends the scan.
                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                DebugLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1540) | = " + Arrays.toString(devices));
                for(int i = 0; i < devices.length; i++)
                {
                    AudioDeviceInfo device = devices[i];
                    if(device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                        DebugLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1550) | = " + device.getType());
                        bHeadset = true;
                        break;
                    }
                }
            }else {
                DebugLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1536) | =   ");
                if(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()){
                    bHeadset = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1555) | = " + bHeadset + " = 이어폰 " + (bHeadset ? "연결" : "미 연결") + " 됨....");
        return bHeadset;
    }
}
