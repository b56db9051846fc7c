package com.bravitra.agplove53.y2014.daejeonbus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;

import helper.async.task.BaseAsyncTask;

/**
 * Runs the arrival alarms in the foreground: one AlarmNotifier per I_ALARM_SERVICE_CLASS_ID (from
 * 1), built from the start intent (S_ALARM_CALL_TYPE, S_SCHEDULE_YN, I_ALARM_SERVICE_CLASS_ID and
 * "VO", the stop with its route as voRoute). An alarm stops on stop(context, id), or when its
 * AlarmNotifier reports on "ArriveBroadcast" that it has ended (-1) or that its schedule is over
 * (-2); the service stops with its last alarm. The service stays in the foreground under the notice
 * of one of its alarms.
 */
public class AlarmService extends Service {

    public static String TAG = AlarmService.class.getSimpleName();

    // the channel AlarmNotifier posts to
    public static final String CHANNEL_ID = "AlarmService";

    private static final String ACTION_STOP = "AlarmServiceStop";

    /**
     * Static, so nextId can read it without the service. Both LocalBroadcastManager delivery and
     * onStartCommand run on the main thread.
     */
    private static final SparseArray<AlarmNotifier> alarms = new SparseArray<>();

    // id of the alarm whose notice keeps the service in the foreground, 0 when none
    private int foregroundId = 0;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
            int iErrorType = intent.getIntExtra("iErrorType", 0);
            // A stop request is matched first, so it is never read as a report.
            if (ACTION_STOP.equals(intent.getAction())) {
                stopAlarm(id, true);
            } else if (iErrorType == -1 || iErrorType == -2) {
                // AlarmNotifier has stopped its timers and left its end notice
                stopAlarm(id, false);
            }
        }
    };

    /**
     * Stops the alarm id and removes its notice, when the service runs it.
     */
    public static void stop(Context context, int id) {
        // Delivery is asynchronous, so the alarm is still running when this returns. When the
        // service is not running, no receiver is registered and nothing happens.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STOP).putExtra("I_ALARM_SERVICE_CLASS_ID", id));
    }

    /**
     * The lowest id from 1 that no running alarm uses.
     */
    public static int nextId() {
        // E.g. with 1 and 3 running this gives 2. The id is not reserved, so two calls before
        // either start return the same id.
        int id = 1;
        while (alarms.get(id) != null) {
            id++;
        }
        return id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AlarmNotifier plays the sound and vibrates itself on O and later
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.title_alarm), NotificationManager.IMPORTANCE_DEFAULT);
            // Recreating an existing channel keeps its sound and vibration settings, so changing
            // these lines does not reach devices that already have the channel.
            channel.setSound(null, null);
            channel.enableVibration(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        IntentFilter filter = new IntentFilter("ArriveBroadcast");
        filter.addAction(ACTION_STOP);
        // Registered here so the receiver is already listening when the first onStartCommand runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i(TAG, "onStartCommand " + BusUtils.printInent(intent));
        // An intent without the id gives 0, which startForeground rejects below.
        int id = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
        // a new start of a running id replaces its alarm
        if (alarms.get(id) != null) {
            stopNotifier(alarms.get(id));
        }
        // This comes before the AlarmNotifier is built, so startForegroundService's requirement is
        // met first.
        startForeground(id);

        AlarmNotifier notifier = new AlarmNotifier(this, intent);
        alarms.put(id, notifier);
        notifier.timerStart();
        // A killed process is not restarted, so intent is never the null of a sticky restart.
        return START_NOT_STICKY;
    }

    private void stopAlarm(int id, boolean removeNotice) {
        AlarmNotifier notifier = alarms.get(id);
        if (notifier == null) {
            return;
        }
        // Removed first, so keyAt(0) below picks another alarm.
        alarms.remove(id);
        if (removeNotice) {
            stopNotifier(notifier);
        }
        if (id == foregroundId) {
            // DETACH keeps an ended alarm's end notice on screen; REMOVE takes a stopped one's
            // notice away.
            ServiceCompat.stopForeground(this, removeNotice ? ServiceCompat.STOP_FOREGROUND_REMOVE : ServiceCompat.STOP_FOREGROUND_DETACH);
            foregroundId = 0;
        }
        if (removeNotice) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
        }
        if (alarms.size() == 0) {
            stopSelf();
        } else if (foregroundId == 0) {
            // SparseArray keeps keys ascending, so the lowest running id takes over.
            startForeground(alarms.keyAt(0));
        }
    }

    /**
     * Puts the service in the foreground under the notice of alarm id: the one it shows, else a
     * first one until its AlarmNotifier posts.
     */
    private void startForeground(int id) {
        if (foregroundId != 0 && foregroundId != id) {
            // the former alarm keeps its notice
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
        }
        Notification notice = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_noti_bus)
                .setContentTitle(getString(R.string.title_alarm))
                .setContentText(getString(R.string.msg_dataing))
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later this reuses what alarm id already shows, so its content is not
            // swapped for the placeholder. Below that, the placeholder replaces it until the
            // notifier posts again.
            for (StatusBarNotification shown : ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).getActiveNotifications()) {
                if (shown.getId() == id) {
                    notice = shown.getNotification();
                }
            }
        }
        foregroundId = id;
        // startForeground rejects id 0, which is also why foregroundId 0 means none.
        startForeground(id, notice);
    }

    /**
     * Stops the timers now; stopTts may wait for speech to end, so it runs off the main thread.
     */
    private static void stopNotifier(AlarmNotifier notifier) {
        notifier.stopTask();
        // stopTask runs on the calling thread; stopTts goes to the shared pool.
        BaseAsyncTask.getThreadPoolExecutor().execute(notifier::stopTts);
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no report arrives while the alarms are cleared.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        for (int i = 0; i < alarms.size(); i++) {
            stopNotifier(alarms.valueAt(i));
        }
        // Static entries would otherwise outlive the service and make nextId skip their ids.
        alarms.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
