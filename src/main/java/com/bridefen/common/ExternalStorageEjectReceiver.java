package com.bridefen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExternalStorageEjectReceiver extends BroadcastReceiver {
    /**
     * Logs every action received. Only MEDIA_EJECT is handled further.
     */
    public void onReceive(Context context, Intent intent) {
        Logger.info("Got intent: " + intent.getAction());
        if ("android.intent.action.MEDIA_EJECT".equals(intent.getAction())) {
            ((Activity) null).finish();
        }
    }
}
