/*
 * Foreground service that keeps the flashlight's ongoing notification shown while the torch is on.
 * The notification comes in the start intent. It cannot be bound, and onDestroy removes the
 * notification.
 */
package com.bridefen.flashlightcommon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridefen.common.Logger;

public class FlashlighService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        //noinspection ReturnOfNull
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.logFps("onDestroy()");
        stopForeground(true);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logFps("onStartCommand()");
        // The start intent must carry the "notification" extra, which WidgetController supplies.
        // START_NOT_STICKY means the service is not restarted after being killed.
        startForeground(1, intent.getParcelableExtra("notification"));
        return Service.START_NOT_STICKY;
    }
}
