/*
 * Starts VideoLiveWallpaperService when a broadcast with the action "repeatCheckUpdate" arrives;
 * any other action matches no case and nothing happens.
 */
package com.valdebex.tech.videoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdebex.tech.videoshow.service.VideoLiveWallpaperService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        switch (intent.getAction()) {
            case "repeatCheckUpdate":

                Intent service = new Intent(context, VideoLiveWallpaperService.class);
                // An explicit intent that names the service class.
                context.startService(service);

                break;
        }
    }
}
