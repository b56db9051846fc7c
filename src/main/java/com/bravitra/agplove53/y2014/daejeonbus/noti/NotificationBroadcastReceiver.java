package com.bravitra.agplove53.y2014.daejeonbus.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravitra.agplove53.y2014.daejeonbus.R;
import com.bravitra.agplove53.y2014.daejeonbus.service.AlarmService;

/**
 * The delete intent of AlarmNotifier's end notices: a notice swiped away stops its alarm
 * (I_ALARM_SERVICE_CLASS_ID).
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must equal the text of this string resource; any other broadcast is ignored.
        if (context.getString(R.string.notification_cancelled).equals(intent.getAction())) {
            // A missing id gives 0, and AlarmService stops only an id it runs.
            AlarmService.stop(context, intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0));
        }
    }
}
