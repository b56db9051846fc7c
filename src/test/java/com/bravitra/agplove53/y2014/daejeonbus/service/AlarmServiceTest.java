/*
 * Runs AlarmService under Robolectric's ServiceController with a start intent built by alarm. It
 * reads the service's progress back from the shadow notification manager, text-to-speech, vibrator
 * and toasts. Tests advance an alarm by moving server.time and waiting in await until the notice
 * text changes. setUp loads the app, makes the default language available to speech, sets a
 * one-second poll interval and starts the server. tearDown destroys the service before stopping
 * the server, so every test must assign service.
 */
package com.bravitra.agplove53.y2014.daejeonbus.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.StationRealDialog;
import com.bravitra.agplove53.y2014.daejeonbus.TestUtil;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.daejeonbus.noti.NotificationBroadcastReceiver;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.Locale;

import standin.DaejeonBusServer;

/**
 * Arrival alarms at 정부청사 (8001005, 31005) run by AlarmService against the stand-in server. At
 * 08:00 the 301 bus is 3 stops (6 minutes) away, the 102 bus 1 stop; a bus takes two minutes a stop.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private DaejeonBusServer server;
    private ServiceController<AlarmService> service;
    private Context context;
    /**
     * Shadow of the system notification manager: notices are looked up by the alarm id they were
     * posted under, and null means none is posted.
     */
    private ShadowNotificationManager notices;

    @Before
    public void setUp() throws Exception {
        TestUtil.startApp();
        context = RuntimeEnvironment.getApplication();
        notices = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Registers the default locale as available in the shadow speech engine before any engine
        // is created.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // Written before any service starts, as a string of seconds. "1" makes polls frequent
        // enough for the waits below.
        pollEvery("1");
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        service.destroy();
        TestUtil.stopServer(server);
    }

    private void pollEvery(String seconds) {
        // commit writes synchronously, so the value is in place before the service reads it.
        context.getSharedPreferences(AppPreferences.PREF_NAME, 0).edit().putString("S_AUTO_RELOAD_TIME", seconds).commit();
    }

    /** The start intent of a manual alarm for the route at 정부청사. */
    private Intent alarm(int id, String routeId, String routeNumber) {
        BaseVo route = new BaseVo();
        route.setRouteId(routeId);
        route.setRouteNumber(routeNumber);
        BaseVo stop = new BaseVo();
        stop.setRegion("009");
        stop.setStationId("8001005");
        stop.setStationQr("31005");
        stop.setStationName("정부청사");
        stop.setVoRoute(route);
        // These are the same call type, schedule flag, class id and "VO" extras that the stop
        // screen's alarm button sends.
        return new Intent(context, AlarmService.class).putExtra("S_ALARM_CALL_TYPE", "ONE").putExtra("S_SCHEDULE_YN", "N")
                .putExtra("I_ALARM_SERVICE_CLASS_ID", id).putExtra("VO", (Parcelable) stop);
    }

    private String text(int id) {
        Notification notice = notices.getNotification(id);
        // A missing notice reads as "", so await keeps polling instead of failing on null.
        return notice == null ? "" : notice.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notice.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Idles until notice id holds part (each poll posts to the main looper). */
    private Notification await(int id, String part) {
        TestUtil.idleUntil(() -> text(id).contains(part));
        return notices.getNotification(id);
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void theNoticeCountsDownOnEachPoll() {
        // Flags 0 and start id 1. The alarm's class id 1 becomes the foreground notification id
        // checked next.
        service = Robolectric.buildService(AlarmService.class, alarm(1, "30300301", "301")).create().startCommand(0, 1);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());

        // The first poll at 08:00: 6 minutes, 3 stops, with the bus at 대전역.
        Notification notice = await(1, "6분 [ 3정류장 전 대전역]");
        assertTrue(text(1).startsWith("301, 대전75자9516 [ 정부청사-31005 ] | [ "));
        assertEquals("AlarmService", notice.getChannelId());
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the speech engine AlarmNotifier asked for is ready
        TestUtil.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // The listener is called by hand with SUCCESS, so that later announcements go to a ready
        // engine.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // more than five minutes: no alert by default
        assertNull(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        // Two minutes later the bus is 4 minutes away, which is within the five-minute limit that
        // switches the icon and starts alerts.
        server.time = LocalTime.of(8, 2);
        notice = await(1, "4분 [ 2정류장 전 서대전네거리]");
        assertEquals(R.drawable.ic_noti_bus_minute, notice.getSmallIcon().getResId());
        // within five minutes: spoken (no headset, speaker on) and one vibration a minute
        TestUtil.idleUntil(() -> "301, 4분 2정류장 전 서대전네거리".equals(spoken()));
        // Vibration patterns alternate off and on times starting with off, so this is four 500 ms
        // pulses with 100 ms gaps.
        assertArrayEquals(new long[]{100, 500, 100, 500, 100, 500, 100, 500},
                shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // The alarm goes on after alerting; it ends only when the bus passes or when it is
        // stopped.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theAlarmEndsWhenTheBusHasPassed() {
        // The 102 bus starts 1 stop and 2 minutes away, so it passes within a few polls.
        service = Robolectric.buildService(AlarmService.class, alarm(1, "30300102", "102")).create().startCommand(0, 1);
        await(1, "2분 [ 1정류장 전 대전시청]");

        // the bus has passed and the next one is 3 stops away: that is not the bus the alarm was for
        server.time = LocalTime.of(8, 8);
        Notification notice = await(1, context.getString(R.string.msg_station_route_endIng));
        // The end notice is no longer ongoing. It cancels itself when tapped and has a delete
        // intent, and its icon returns to the plain bus.
        assertEquals(0, notice.flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertNotNull(notice.deleteIntent);
        assertEquals(R.drawable.ic_noti_bus, notice.getSmallIcon().getResId());
        TestUtil.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // the end notice stays after the service
        assertFalse(shadowOf(service.get()).isLastForegroundNotificationAttached());
        assertNotNull(notices.getNotification(1));
    }

    @Test
    public void aSwipedNoticeOrTheDialogsButtonStopsItsAlarm() {
        // one poll each, none under way when they stop
        pollEvery("600");
        service = Robolectric.buildService(AlarmService.class, alarm(1, "30300301", "301")).create().startCommand(0, 1);
        // A second alarm in the same service, with its own id 2 and start id 2.
        service.withIntent(alarm(2, "30300102", "102")).startCommand(0, 2);
        await(1, "6분");
        Notification notice = await(2, "2분");

        // Delivered straight to the receiver. The action string comes from resources, and the
        // extra names which alarm to stop.
        new NotificationBroadcastReceiver().onReceive(context,
                new Intent(context.getString(R.string.notification_cancelled)).putExtra("I_ALARM_SERVICE_CLASS_ID", 2));
        TestUtil.idleUntil(() -> notices.getNotification(2) == null);
        // Stopping alarm 2 leaves alarm 1 running and still in the foreground under id 1.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());

        // alarm 1's notice opens the dialog, whose button stops it
        Intent open = shadowOf(notices.getNotification(1).contentIntent).getSavedIntent();
        StationRealDialog dialog = Robolectric.buildActivity(StationRealDialog.class, open).setup().get();
        assertEquals("301 대전75자9516", ((TextView) dialog.findViewById(R.id.tvRouteNumber)).getText().toString());
        assertEquals("정부청사-31005", ((TextView) dialog.findViewById(R.id.tvStationName)).getText().toString());
        // endsWith, because the arrival text has a prefix before the minutes.
        assertTrue(((TextView) dialog.findViewById(R.id.tvArrivalTime)).getText().toString().endsWith("6분 3정류장 전 대전역"));
        dialog.findViewById(R.id.btnAlarmStop).performClick();
        TestUtil.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // Stopping from the dialog removes the notice, unlike the end notice of a passed bus.
        assertNull(notices.getNotification(1));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aFailedFetchIsNoticedAndTheAlarmGoesOn() throws Exception {
        // Stopped before the first poll, so that poll fails with error 2004.
        server.stop();
        service = Robolectric.buildService(AlarmService.class, alarm(1, "30300301", "301")).create().startCommand(0, 1);
        String message = ErrorCodeMessages.getErrorMessage("2004");
        Notification notice = await(1, message);
        // An error keeps the notice ongoing; the alarm is not ended by a failed fetch.
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        // Starts a new server, which sets the proxy again with its clock at 08:00. Reassigning the
        // field means tearDown stops this one.
        server = TestUtil.startServer();
        await(1, "6분 [ 3정류장 전 대전역]");
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }
}
