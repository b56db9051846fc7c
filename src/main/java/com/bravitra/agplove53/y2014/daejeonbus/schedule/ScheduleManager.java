package com.bravitra.agplove53.y2014.daejeonbus.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.Calendar;

/**
 * Registers a schedule of BusDatabase (selectScheduleList) with AlarmManager: every day at its
 * hour:min the alarm reaches this receiver with the schedule id, which starts AlarmService with
 * S_SCHEDULE_YN "Y" for the schedule's stop and route (the row's BaseVo, its route as voRoute)
 * while the schedule is on; the schedule id is the alarm's I_ALARM_SERVICE_CLASS_ID. The alarm
 * carries only the id: the system drops an alarm intent's extras when one is the app's own class.
 */
public class ScheduleManager extends BroadcastReceiver {

    public static String TAG = ScheduleManager.class.getSimpleName();

    /**
     * Sets the daily alarm of the schedule vo, from its next hour:min on; false when it could not
     * be set.
     */
    public static boolean ScheduleManagerInsert(Context context, BaseVo vo) {
        try {
            // Today at hour:min, moved to tomorrow once passed. At 08:30, 08:15 first fires
            // tomorrow and 08:45 today; the current minute itself waits a day.
            Calendar calendar = Calendar.getInstance();
            // A non-numeric hour or min throws, and the catch returns false.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(vo.getHour()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(vo.getMin()));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The same schedule id yields the same PendingIntent, so inserting again replaces the
            // earlier alarm. From API 19 repeating alarms are inexact and may come late.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context, vo));
            return true;
        } catch (Exception e) {
            DebugLog.i(TAG, "ScheduleManagerInsert | " + vo.getId() + " : " + e);
            return false;
        }
    }

    /**
     * Cancels the alarm of the schedule vo (none set is no failure); false when it could not be
     * cancelled.
     */
    public static boolean ScheduleManagerCancel(Context context, BaseVo vo) {
        try {
            PendingIntent pendingIntent = alarmIntent(context, vo);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            // Also drops the PendingIntent itself, so a later lookup does not reuse it.
            pendingIntent.cancel();
            return true;
        } catch (Exception e) {
            DebugLog.i(TAG, "ScheduleManagerCancel | " + vo.getId() + " : " + e);
            return false;
        }
    }

    private static PendingIntent alarmIntent(Context context, BaseVo vo) {
        Intent intent = new Intent(context, ScheduleManager.class).putExtra("SCHEDULE_ID", vo.getId());
        // The request code is the schedule id, so each schedule gets its own PendingIntent and
        // cancel finds the one insert set. The id must parse as an int.
        return PendingIntent.getBroadcast(context, Integer.parseInt(vo.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The alarm of a schedule: starts its arrival alarm when the schedule is still there and on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("SCHEDULE_ID");
        // The row is read when the alarm fires, so a schedule turned off or deleted since then
        // starts nothing. A missing SCHEDULE_ID matches no row.
        for (BaseVo vo : BusDatabase.getInstance(context).selectScheduleList()) {
            if (vo.getId().equals(id) && "Y".equals(vo.getUseYn())) {
                // BaseVo must be Parcelable for this cast. startForegroundService obliges
                // AlarmService to call startForeground soon, which onStartCommand does. A running
                // alarm with the same id is replaced.
                ContextCompat.startForegroundService(context, new Intent(context, AlarmService.class)
                        .putExtra("S_ALARM_CALL_TYPE", "ONE")
                        .putExtra("S_SCHEDULE_YN", "Y")
                        .putExtra("I_ALARM_SERVICE_CLASS_ID", Integer.parseInt(id))
                        .putExtra("VO", (Parcelable) vo));
            }
        }
    }
}
