/*
 * Holds a runtime-registered LockScreenReceiver for screen-on and screen-off broadcasts for the
 * life of the service, since those broadcasts reach only receivers registered in code. From O the
 * service runs in the foreground with a notification. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.xh.screen.lock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.xh.screen.lock.R;
import com.xh.screen.lock.receiver.LockScreenReceiver;

public class MyService extends Service {

    public BroadcastReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void startForegroundChannel() {
        String serviceChannelId = "access_my_channel";
        String serviceChannelName = "MyChannel";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(serviceChannelId, serviceChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setChannelId(serviceChannelId)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(R.string.notification));
        Notification notification = notificationBuilder.setAutoCancel(true).build();
        startForeground(1, notification);
    }

    @Override
    public void onCreate() {
        // ACTION_SCREEN_ON is also delivered, but LockScreenReceiver acts only on screen-off and
        // boot-completed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new LockScreenReceiver();
        registerReceiver(screenReceiver, filter);
        // Needed because LockScreenReceiver starts this service with startForegroundService from
        // O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel();
        }
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();

    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, and onCreate then registers
        // a fresh receiver. The intent may be null on such a restart; it is not read here.
        return START_STICKY;
    }

}
