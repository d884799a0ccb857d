/*
 * Runs once per start: it registers a broadcast to AlarmReceiver with the action
 * "repeatCheckUpdate" that repeats every hour, then ends the service at once.
 */
package com.valdebex.tech.videoshow.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.valdebex.tech.videoshow.receiver.AlarmReceiver;

/**
 * Started with the video wallpaper: schedules the hourly "repeatCheckUpdate" alarm, on which
 * AlarmReceiver starts the wallpaper service again should it have stopped, then stops itself.
 * Scheduling again replaces the earlier alarm.
 */
public class BootstrapService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.setAction("repeatCheckUpdate");
        // Request code 0 and the same intent and action always yield the same PendingIntent, which
        // is why setRepeating below replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so an alarm due while it sleeps is delivered
        // when it wakes. The first alarm fires one hour after this start.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pendingIntent);
        // stopSelf(startId) stops the service only if no newer start has arrived in the meantime.
        stopSelf(startId);
        // The alarm is already registered, so the service need not be restarted if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only started calls are served.
        return null;
    }
}
