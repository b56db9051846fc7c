/*
 * Tests the settings screen reached through MainActivity's settings button. setUp opens it from
 * the recorded intent and keeps its preference fragment; click performs a preference and drains
 * the main looper, so any dialog it opens can be pressed. The backup and restore tests register
 * content-resolver streams for one document URI and answer the document picker with pick. They
 * check that the backup is a SQLite file, that a restore brings back the data and registers alarms
 * only for enabled schedules, and that a stream failing midway is still closed and leaves the user
 * data in place. The location-consent and history-delete tests check their dialogs and stored
 * results.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.schedule.ScheduleManager;
import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

/** The settings screen, opened from MainActivity's settings button. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesSettingTest {

    /**
     * The application context, shared by the database and content-resolver calls.
     */
    private Application context;
    private PreferencesSetting activity;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        TestUtil.startApp();
        context = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesSetting.class.getName(), open.getComponent().getClassName());
        activity = Robolectric.buildActivity(PreferencesSetting.class, open).setup().get();
        // The preference fragment is found through its container id in the settings activity.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        // Idling lets the dialog or work started by the preference appear before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A ViewGroup with no matching child ends here, and it matches only if it is itself a
        // TextView with that text.
        return view instanceof TextView && ((TextView) view).getText().toString().equals(text);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the document in the document screen the fragment started. */
    private void pick(Uri document) {
        // The document screen is launched for a result, and the launch is recorded on the hosting
        // activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the chosen URI as the intent data, as a document picker does.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(document));
    }

    /**
     * Stores a schedule row whose vo column is a Java-serialized stop with a nested route; hour
     * and min are two-digit strings such as "07" and "30".
     */
    private static void insertSchedule(SQLiteDatabase db, String useYn, String hour, String min) throws Exception {
        BaseVo stop = new BaseVo();
        stop.setRegion("009");
        stop.setStationId("8001005");
        BaseVo route = new BaseVo();
        route.setRouteId("30300301");
        stop.setVoRoute(route);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(stop);
        }
        db.execSQL("insert into Schedule (useYn, hour, min, vo) values (?, ?, ?, ?)", new Object[]{useYn, hour, min, bytes.toByteArray()});
    }

    @Test
    public void restoreBringsBackTheBackupAndItsSchedules() throws Exception {
        BusDatabase userDb = BusDatabase.getInstance(context);
        BaseVo stop = new BaseVo();
        stop.setRegion("009");
        // The bookmark whose presence shows, after the restore, which data came back.
        userDb.insertBookMark("stationId", "8001005", "정부청사", stop, false);
        // One enabled schedule at 07:30 and one disabled schedule at 08:00; only the enabled one
        // should get an alarm after the restore.
        insertSchedule(userDb.getWritableDatabase(), "Y", "07", "30");
        insertSchedule(userDb.getWritableDatabase(), "N", "08", "00");

        click("DB_BACKUP");
        press(DialogInterface.BUTTON_POSITIVE);
        Uri document = Uri.parse("content://documents/backup.db");
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        // Bytes the backup writes to the document are collected here.
        shadowOf(context.getContentResolver()).registerOutputStream(document, backup);
        pick(document);
        // The dialog's positive button switches to the close text when the backup has finished.
        TestUtil.idleUntil(() -> dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().equals(context.getString(R.string.msg_close)));

        // ISO-8859-1 maps each byte to one character, so the prefix check sees the raw SQLite file
        // header.
        assertTrue(backup.toString("ISO-8859-1").startsWith("SQLite format 3"));
        // after the backup: the bookmark is gone and another schedule is registered
        userDb = BusDatabase.getInstance(context);
        userDb.deleteBookMarkKey("009", "stationId", "8001005");
        userDb.getWritableDatabase().execSQL("delete from Schedule");
        insertSchedule(userDb.getWritableDatabase(), "Y", "09", "00");
        // A 09:00 alarm registered after the backup, which the restore must not keep.
        assertTrue(ScheduleManager.ScheduleManagerInsert(activity, userDb.selectScheduleList().get(0)));

        click("DB_RESTORE");
        press(DialogInterface.BUTTON_POSITIVE);
        // The restore reads back exactly the bytes the backup wrote.
        shadowOf(context.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(backup.toByteArray()));
        pick(document);
        // A finished restore closes the settings screen and starts InitActivity.
        TestUtil.idleUntil(() -> activity.isFinishing());

        assertEquals(InitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BusDatabase.getInstance(context).selectBookMarkKey("009", "stationId", "8001005"));
        // only the backup's schedule that is on, daily at 07:30 (Robolectric keeps alarms per context)
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // One alarm: the 09:00 one is gone and the disabled 08:00 schedule gets none.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("07:30", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // the alarm starts the arrival alarm of that schedule
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        assertEquals("Y", service.getStringExtra("S_SCHEDULE_YN"));
        // A class id of 1 and schedule flag "Y" mark the start as coming from a schedule.
        assertEquals(1, service.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0));
        BaseVo vo = service.getParcelableExtra("VO");
        assertEquals("30300301", vo.getVoRoute().getRouteId());
    }

    @Test
    public void aBackupOrRestoreThatFailsMidwayClosesTheDocumentAndKeepsTheUserData() throws Exception {
        BaseVo stop = new BaseVo();
        stop.setRegion("009");
        BusDatabase.getInstance(context).insertBookMark("stationId", "8001005", "정부청사", stop, false);
        // Index 0 records that the backup stream was closed and index 1 the restore stream.
        boolean[] closed = new boolean[2];
        Uri document = Uri.parse("content://documents/backup.db");

        // the card is pulled out at the first byte written
        click("DB_BACKUP");
        press(DialogInterface.BUTTON_POSITIVE);
        // The first byte written throws, so the backup fails before any data is stored.
        shadowOf(context.getContentResolver()).registerOutputStream(document, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("card removed");
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        pick(document);
        // The backup-failure message appears in the window.
        TestUtil.idleUntil(() -> shows(activity.getWindow().getDecorView(), context.getString(R.string.msg_bookmark_backup_false)));
        // The output stream is closed even though the write failed.
        assertTrue(closed[0]);

        // and at the third kilobyte read
        click("DB_RESTORE");
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(context.getContentResolver()).registerInputStream(document, new InputStream() {
            // Returns 2048 zero bytes, then throws on the 2049th read, the first byte of the third
            // kilobyte.
            int left = 2048;

            @Override
            public int read() throws IOException {
                // The post-decrement compares before decrementing, so the exception comes after
                // exactly 2048 successful reads.
                if (left-- == 0) {
                    throw new IOException("card removed");
                }
                return 0;
            }

            @Override
            public void close() {
                closed[1] = true;
            }
        });
        pick(document);
        // The screen closes even when the restore fails midway.
        TestUtil.idleUntil(() -> activity.isFinishing());
        assertTrue(closed[1]);
        // The bookmark saved before the failed restore is still there.
        assertTrue(BusDatabase.getInstance(context).selectBookMarkKey("009", "stationId", "8001005"));
    }

    @Test
    public void locationConsentClosesOnlyWithBothBoxesTicked() {
        click("B_LOCATION_USE");
        AlertDialog consent = dialog();
        // With no box ticked, the positive button leaves the dialog open and shows the consent
        // toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(consent.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.msg_location_agree)));

        ((CheckBox) consent.findViewById(R.id.cbAgree)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(consent.isShowing());
        // With only the first box ticked, the toast asks for the age confirmation.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.msg_location_agree_14)));

        ((CheckBox) consent.findViewById(R.id.cbAgreeUp14)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(consent.isShowing());
        // Consent is stored as true under B_LOCATION_USE in the app_pref file.
        assertTrue(context.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false));

        // turned on again and refused: the switch goes off
        click("B_LOCATION_USE");
        click("B_LOCATION_USE");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Refusing with the negative button leaves the switch unchecked.
        assertFalse(((SwitchPreference) fragment.findPreference("B_LOCATION_USE")).isChecked());
    }

    @Test
    public void historyDeleteEmptiesBothHistories() {
        SQLiteDatabase db = BusDatabase.getInstance(context).getWritableDatabase();
        // One row in each history table, so the check below covers both.
        db.execSQL("insert into RouteHistory (region, routeId) values (?, ?)", new Object[]{"009", "30300301"});
        db.execSQL("insert into StationHistory (region, stationId) values (?, ?)", new Object[]{"009", "8001005"});

        click("HISTORY_DELETE");
        press(DialogInterface.BUTTON_POSITIVE);

        // The success message is shown in the settings window.
        assertTrue(shows(activity.getWindow().getDecorView(), context.getString(R.string.msg_search_init_success)));
        // The sum is zero only when both history tables are empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "RouteHistory") + DatabaseUtils.queryNumEntries(db, "StationHistory"));
    }
}
