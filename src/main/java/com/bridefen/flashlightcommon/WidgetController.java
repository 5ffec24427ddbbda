/*
 * Switches the camera torch on and off from an app widget and keeps the widget icon and a
 * foreground notification in step with it. The provider's onReceive hands each broadcast to
 * handleReceive. There a "CLICKED" action either opens the camera, sets torch mode and starts a
 * preview, or releases the camera. On success, the lit bulb is shown and FlashlighService starts
 * with an ongoing notification. If the camera can't be used, a full-brightness WhiteActivity opens
 * instead. updateWidget redraws the widget from flashOn, so flashOn and camera have to change
 * together.
 */
package com.bridefen.flashlightcommon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.DeviceUtils;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bridefen.common.Logger;
import com.bridefen.cuteflashlight_.R;

@SuppressWarnings("WeakerAccess")
public final class WidgetController {
    /**
     * A View visibility constant applied to the widget's label.
     */
    private final int labelVisibility;
    /**
     * Provider class that receives click broadcasts and whose widgets are redrawn.
     */
    private final Class widgetClass;
    private boolean flashOn = false;
    /**
     * Non-null only while the torch is on; holds the opened camera so the next click can release
     * it.
     */
    private Camera camera = null;

    public WidgetController(int labelVisibility, Class widgetClass) {
        this.labelVisibility = labelVisibility;
        this.widgetClass = widgetClass;
    }

    private PendingIntent createClickIntent(Context context) {
        Intent clickIntent = new Intent(context, widgetClass);
        clickIntent.setAction("CLICKED");
        // Request code 0 and flags 0 give the same PendingIntent for every call with this context
        // and class. The widget and the notification therefore send the same "CLICKED" broadcast.
        return PendingIntent.getBroadcast(context, 0, clickIntent, 0);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        Logger.ping();
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        ComponentName thisWidget = new ComponentName(context, widgetClass);

        widgetView.setViewVisibility(R.id.label, labelVisibility);
        widgetView.setOnClickPendingIntent(R.id.widgetLinearLayout, createClickIntent(context));
        // The icon follows flashOn, so a redraw after a toggle shows the current state.
        widgetView.setImageViewResource(R.id.button, flashOn ? R.drawable.ic_on_bulb_neon : R.drawable.ic_off_bulb_neon);

        // Updating by ComponentName applies the views to every instance of this provider.
        appWidgetManager.updateAppWidget(thisWidget, widgetView);
    }

    private void setButtonImage(Context context, int resId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        ComponentName thisWidget = new ComponentName(context, widgetClass);

        // Sets only the button image on a new RemoteViews.
        widgetView.setImageViewResource(R.id.button, resId);

        appWidgetManager.updateAppWidget(thisWidget, widgetView);
    }

    public void handleReceive(Context context, Intent intent) {
        Logger.ping();
        if ("CLICKED".equals(intent.getAction())) {
            if (!flashOn) {
                Logger.ping();
                try {
                    //noinspection deprecation
                    camera = Camera.open();
                    // Throwing sends a camera without torch support to the catch below, which
                    // releases it.
                    if (!DeviceUtils.setFlashModeIfSupported(camera, Camera.Parameters.FLASH_MODE_TORCH)) {
                        throw new Exception();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            // A placeholder texture gives the preview a target. If setting it
                            // fails, both preview targets are cleared.
                            camera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (Exception e) {
                            camera.setPreviewTexture(null);
                            camera.setPreviewDisplay(null);
                        }
                    }
                    // The preview is started after the flash mode has been set.
                    camera.startPreview();
                } catch (Exception e) {
                    Logger.warn("Can't use camera flash");
                    // Any failure releases the camera and sets it to null, so the null check below
                    // tells success from failure.
                    releaseCamera();
                }

                if (camera != null) {
                    setButtonImage(context, R.drawable.ic_on_bulb_neon);
                    flashOn = true;

                    Intent serviceIntent = new Intent(context, FlashlighService.class);

                    // Tapping the notification sends the same click broadcast, which turns the
                    // torch off.
                    PendingIntent pendingIntent = createClickIntent(context);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentTitle("Flashlight is on");
                    builder.setContentText("Touch to turn off");
                    builder.setSmallIcon(R.drawable.ic_on_bulb_neon);
                    builder.setOngoing(true);
                    builder.setAutoCancel(true);
                    builder.setContentIntent(pendingIntent);
                    //noinspection deprecation
                    serviceIntent.putExtra("notification", builder.getNotification());

                    // The service shows the notification as a foreground notification.
                    context.startService(serviceIntent);
                } else {
                    // No usable flash: fall back to a bright white screen
                    Intent whiteScreenIntent = new Intent(context, WhiteActivity.class);
                    // A new task is needed because the context here may not be an activity.
                    whiteScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // flashOn stays false, so the next click tries the camera again.
                    context.startActivity(whiteScreenIntent);
                }

            } else {
                Logger.ping();
                releaseCamera();
                setButtonImage(context, R.drawable.ic_off_bulb_neon);
                flashOn = false;

                Intent serviceIntent = new Intent(context, FlashlighService.class);
                // Stopping the service runs its onDestroy, which removes the notification.
                context.stopService(serviceIntent);
            }
        }
    }

    /**
     * The preview stops before the camera is released. Clearing the field makes a repeat call do
     * nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
