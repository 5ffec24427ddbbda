package com.bridefen.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

public final class RateAppPrompt {
    private Context context;
    private SharedPreferences prefs;
    private String runsCountKey;

    public RateAppPrompt(Context context) {
        this.context = context;
        // The key is per package, so package p uses the key p_runs_count.
        this.runsCountKey = context.getPackageName() + "_runs_count";
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Opens the store page for this package, then sets the run counter to -1. If no app handles
     * the store link, a long toast is shown instead and the counter is left.
     */
    public final void rateApp() {
        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + this.context.getPackageName())));
            // apply writes in the background and does not block the caller.
            this.prefs.edit().putInt(this.runsCountKey, -1).apply();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, "There is no app store installed.", Toast.LENGTH_LONG).show();
        }
    }
}
