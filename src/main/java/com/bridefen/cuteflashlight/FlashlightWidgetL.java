/*
 * App widget provider whose work is done by one static WidgetController. It keeps the label GONE,
 * hidden and taking no space, and names this class as the receiver of click broadcasts. The static
 * instance keeps the flash state and camera for as long as the process lives. It is separate from
 * the controllers of the other widget providers.
 */
package com.bridefen.cuteflashlight;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bridefen.flashlightcommon.WidgetController;

@SuppressWarnings("WeakerAccess")
public class FlashlightWidgetL extends AppWidgetProvider {

    private static WidgetController helper = new WidgetController(View.GONE, FlashlightWidgetL.class);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        helper.updateWidget(context, appWidgetManager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the base class can still dispatch update broadcasts to onUpdate; the
        // controller then acts only on its "CLICKED" action.
        super.onReceive(context, intent);
        helper.handleReceive(context, intent);
    }
}
