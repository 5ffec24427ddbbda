/*
 * Base activity that inflates the main menu and handles three of its items. About opens an
 * AboutDialog with the app icon and label, read from this package's own PackageInfo. Rate hands
 * off to RateAppPrompt. Report builds a device report and offers it to an email app through a
 * mailto intent. Any other item goes to the superclass, whose result is returned.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.DeviceUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.bridefen.cuteflashlight_.R;

public class ActivityWithOptionsMenu extends Activity {

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Stays true for the three items handled here; only the fallback branch replaces it.
        boolean handled = true;
        try {
            if (menuItem.getItemId() == R.id.menu_about) {
                // Flags 0 asks for no extra package details; only applicationInfo's icon and
                // labelRes are used.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                new AboutDialog(
                        this,
                        getResources().getDrawable(packageInfo.applicationInfo.icon),
                        getString(packageInfo.applicationInfo.labelRes)
                ).show();
            } else if (menuItem.getItemId() == R.id.menu_rate_this_app) {
                new RateAppPrompt(this).rateApp();
            } else if (menuItem.getItemId() == R.id.menu_report) {
                // A null throwable asks for a report with no exception attached.
                String report = DeviceUtils.reportText(this, null);
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", "support@app.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getPackageName() + " bug report");
                intent.putExtra(Intent.EXTRA_TEXT, report);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no app can take the mailto intent, so the tap doesn't crash the
                    // activity.
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
                }
            } else {
                handled = super.onOptionsItemSelected(menuItem);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name shouldn't fail, so a failure here is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return handled;
    }
}
