/*
 * Prints the app's start as a console run rather than asserting anything: it opens whatever
 * activity the manifest marks as launcher, lists its options menu titles, then places one widget
 * for each broadcast receiver that handles the widget update action. Classes are found through the
 * package manager and loaded by name, so a new launcher activity or widget provider shows up
 * without editing this class. WidgetHostShadow is set in the config so that a provider's update
 * reaches the placed widgets.
 */
package com.bridefen.cuteflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.bridefen.cuteflashlight_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's start under Robolectric, which stands in for the device (mvn test -Dtest=AppStart):
 * opens the manifest's launcher activity with its menu and places each widget it declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // The launcher intent comes from the manifest, so its component names the activity to
        // build.
        Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The same reflective read of the options panel as in AppTest, yielding the menu that
        // setup() built.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        System.out.println("Started " + activity.getClass().getName());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each widget provider declares this update action in its manifest receiver, so the query
        // returns one entry per provider.
        for (ResolveInfo receiver : packageManager.queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), 0)) {
            Class<? extends AppWidgetProvider> provider =
                    Class.forName(receiver.activityInfo.name).asSubclass(AppWidgetProvider.class);
            // Places a widget with the shared layout and returns the view the host shows for it.
            View widget = widgets.getViewFor(widgets.createWidget(provider, R.layout.widget_layout));
            System.out.println("Placed " + provider.getSimpleName() + ", label visibility "
                    + widget.findViewById(R.id.label).getVisibility());
        }
    }
}
