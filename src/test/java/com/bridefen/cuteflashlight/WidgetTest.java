/*
 * Robolectric tests of the home screen widgets and the flashlight pieces they use: placing each
 * provider, tapping it, the torch path through the camera and FlashlighService, the fallback to
 * WhiteActivity, DeviceUtils.setFlashModeIfSupported, and the service and activity on their own.
 * place() and tap() stand for putting a widget on the home screen and touching it, and bulb()
 * reads which drawable the widget's button shows. Camera parameters and the torch state live in
 * static fields that outlast a test, so the after-method resets both, and each test opens cameras
 * after that reset.
 */
package com.bridefen.cuteflashlight;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DeviceUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridefen.cuteflashlight_.R;
import com.bridefen.flashlightcommon.FlashlighService;
import com.bridefen.flashlightcommon.WhiteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Works through WidgetHostShadow, so provider-wide updates reach every placed widget.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Robolectric keeps each camera's parameters, and each widget class its torch state, for the whole run. */
    @After
    public void forgetCameraAndTorchState() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters")).clear();
        // Only FlashlightWidgetST's helper is reset; the torch tests use only that class.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(FlashlightWidgetST.class, "helper"), "flashOn", false);
    }

    private View place(Class<? extends AppWidgetProvider> provider) {
        // Every provider shares widget_layout; what differs is what each provider sets on it.
        return widgets.getViewFor(widgets.createWidget(provider, R.layout.widget_layout));
    }

    private void tap(View widget) {
        // The click target is the whole layout; idling the main looper runs the broadcast and the
        // work it posts before any assertion.
        widget.findViewById(R.id.widgetLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int bulb(View widget) {
        // Returns the resource id the button's drawable was created from, which tells the lit bulb
        // from the unlit one.
        return shadowOf(((ImageView) widget.findViewById(R.id.button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placedWidgetsShowUnlitBulbTheirLabelAndSendClickedToThemselves() {
        List<Class<? extends AppWidgetProvider>> providers =
                List.of(FlashlightWidgetL.class, FlashlightWidgetS.class, FlashlightWidgetST.class);
        // Label visibility expected per provider, by index: FlashlightWidgetL hides it,
        // FlashlightWidgetS keeps its space, FlashlightWidgetST shows it.
        int[] labels = {View.GONE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View widget = place(providers.get(i));
            assertEquals(R.drawable.ic_off_bulb_neon, bulb(widget));
            assertEquals(labels[i], widget.findViewById(R.id.label).getVisibility());

            tap(widget);
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            // The tap's broadcast is the latest one sent, addressed to the provider that was
            // tapped.
            Intent click = broadcasts.get(broadcasts.size() - 1);
            assertEquals("CLICKED", click.getAction());
            assertEquals(providers.get(i).getName(), click.getComponent().getClassName());
        }
    }

    @Test
    public void tapsTurnTorchOnThenOff() {
        // Parameters are kept per camera, so these supported modes are still in force when the
        // widget opens the same camera on tap.
        shadowOf(Camera.open().getParameters()).setSupportedFlashModes(FLASH_MODE_OFF, FLASH_MODE_TORCH);
        View widget = place(FlashlightWidgetST.class);

        tap(widget);
        // The camera is read from the static helper, since the widget opens it itself.
        Camera camera = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(FlashlightWidgetST.class, "helper"), "camera");
        assertEquals(FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.ic_on_bulb_neon, bulb(widget));
        // Turning the torch on starts FlashlighService with the notification to show.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FlashlighService.class.getName(), service.getComponent().getClassName());
        Notification notification = service.getParcelableExtra("notification");
        assertEquals("Flashlight is on", shadowOf(notification).getContentTitle());
        assertEquals("Touch to turn off", shadowOf(notification).getContentText());
        // Touching the notification sends the same CLICKED broadcast as tapping the widget, so it
        // turns the torch off.
        Intent contentIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        assertEquals("CLICKED", contentIntent.getAction());
        assertEquals(FlashlightWidgetST.class.getName(), contentIntent.getComponent().getClassName());

        // The second tap releases the camera, shows the unlit bulb again and stops the service.
        tap(widget);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.ic_off_bulb_neon, bulb(widget));
        assertEquals(FlashlighService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tapWithoutTorchOpensWhiteScreenInNewTask() {
        // No supported flash modes are set here, so the torch can't be used.
        View widget = place(FlashlightWidgetL.class);
        tap(widget);
        Intent white = shadowOf(app).getNextStartedActivity();
        assertEquals(WhiteActivity.class.getName(), white.getComponent().getClassName());
        // The activity is started from a non-activity context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((white.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(R.drawable.ic_off_bulb_neon, bulb(widget));
        // The fallback lights the screen only, so no service is started.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void torchCheckSetsOnlyASupportedMode() {
        // Distinct camera ids keep the modes set on this camera from reaching the second one.
        Camera withTorch = Camera.open(1);
        shadowOf(withTorch.getParameters()).setSupportedFlashModes(FLASH_MODE_OFF, FLASH_MODE_TORCH);
        assertTrue(DeviceUtils.setFlashModeIfSupported(withTorch, FLASH_MODE_TORCH));
        assertEquals(FLASH_MODE_TORCH, withTorch.getParameters().getFlashMode());

        Camera withoutTorch = Camera.open(2);
        // This camera has no torch among its supported modes, so the method returns false before
        // setting anything.
        assertFalse(DeviceUtils.setFlashModeIfSupported(withoutTorch, FLASH_MODE_TORCH));
        assertNotEquals(FLASH_MODE_TORCH, withoutTorch.getParameters().getFlashMode());
    }

    @Test
    public void serviceRunsInForegroundWithHandedNotificationUntilDestroyed() {
        Notification notification = new Notification();
        Intent intent = new Intent(app, FlashlighService.class).putExtra("notification", notification);
        ServiceController<FlashlighService> controller = Robolectric.buildService(FlashlighService.class, intent).create();
        // The service starts as not sticky, so it is not restarted after being killed.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(intent, 0, 1));
        // The notification shown in the foreground is the one passed in the intent extra.
        assertEquals(notification, shadowOf(controller.get()).getLastForegroundNotification());

        controller.destroy();
        // Destroying the service leaves the foreground and removes its notification.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).getNotificationShouldRemoved());
    }

    @Test
    public void whiteActivityIsWhiteAtFullBrightness() {
        WhiteActivity activity = Robolectric.buildActivity(WhiteActivity.class).setup().get();
        // A brightness of 1F is full brightness for the window.
        assertEquals(1F, activity.getWindow().getAttributes().screenBrightness, 0F);
        // The first child of the content frame is the view the activity set as its content.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
    }
}
