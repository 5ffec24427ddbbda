package com.bridefen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExternalStorageEjectReceiver extends BroadcastReceiver {
    /**
     * Logs every action received. On MEDIA_EJECT the activity that registered this
     * receiver, handed in as the context, is finished.
     */
    public void onReceive(Context context, Intent intent) {
        Logger.info("Got intent: " + intent.getAction());
        if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            ((Activity) context).finish();
        }
    }
}
