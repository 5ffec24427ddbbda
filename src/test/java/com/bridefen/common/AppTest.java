/*
 * Robolectric tests that drive the app from its manifest launcher activity: the options menu and
 * what each of its three items opens, the report text built by DeviceUtils, the crash handler the
 * application installs, the media eject receiver and the logger. Most tests start with launch(),
 * which checks that the launcher intent resolves to ActivityWithOptionsMenu and runs that activity
 * through setup(). When shadowOf(app).checkActivities is true, an intent that no activity handles
 * fails to start, and the app is expected to show a toast instead. The crash test swaps the
 * process-wide uncaught exception handler and restores it in a finally block, so later tests see
 * the handler they started with.
 */
package com.bridefen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.app.DeviceUtils;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;

import com.bridefen.cuteflashlight_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String PACKAGE = "com.bridefen.cuteflashlight_";
    /**
     * The application that Robolectric builds from the manifest; it is cast to
     * ApplicationWithErrorHandler in the crash test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** A context whose package isn't installed, so no report text can be built. */
    private final Context unknownPackage = new ContextWrapper(app) {
        // Only the package name changes, so getPackageInfo throws NameNotFoundException and
        // DeviceUtils.reportText returns null for this context.
        @Override
        public String getPackageName() {
            return "not.installed";
        }
    };

    private ActivityWithOptionsMenu launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        // Fails early if the manifest's launcher entry points at another class, before the
        // activity is built.
        assertEquals(ActivityWithOptionsMenu.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so its options menu
        // already exists when the caller inspects it.
        return Robolectric.buildActivity(ActivityWithOptionsMenu.class, launch).setup().get();
    }

    @Test
    public void launcherActivityShowsMainMenu() {
        // The framework builds the options panel's menu as the activity opens
        Object panel = ReflectionHelpers.callInstanceMethod(launch().getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // getPanelState with required set to false returns the existing panel, whose menu field
        // holds the items the activity inflated.
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        assertEquals(3, menu.size());
        assertEquals("About", menu.findItem(R.id.menu_about).getTitle());
        assertEquals("Rate this app", menu.findItem(R.id.menu_rate_this_app).getTitle());
        assertEquals("Report", menu.findItem(R.id.menu_report).getTitle());
    }

    @Test
    public void aboutShowsAppIconLabelledWithAppName() {
        shadowOf(launch()).clickMenuItem(R.id.menu_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AboutDialog);
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ImageView icon = dialog.findViewById(R.id.about_img);
        assertEquals(R.drawable.ic_on_bulb_neon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Cute Flashlight", icon.getContentDescription());
    }

    @Test
    public void rateOpensStorePageAndStopsRunCountOrToastsWithoutStoreApp() {
        ActivityWithOptionsMenu activity = launch();
        // With activity checking on, the store intent resolves to nothing, so the activity toasts
        // and the run count stays at its default of 0.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
        assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(PACKAGE + "_runs_count", 0));

        // With checking off the start succeeds, and the stored run count then reads -1.
        shadowOf(app).checkActivities(false);
        shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt(PACKAGE + "_runs_count", 0));
    }

    @Test
    public void reportMailsReportTextOrToastsWithoutEmailApp() {
        ActivityWithOptionsMenu activity = launch();
        // Checking is off by default, so this first click starts the mail intent and records it.
        shadowOf(activity).clickMenuItem(R.id.menu_report);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals(PACKAGE + " bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body must match the report text built with no throwable, which is only the
        // header.
        assertEquals(DeviceUtils.reportText(app, null), mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_report);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportTextHasHeaderAndStackTraceOrIsNullForUnknownPackage() {
        String header = DeviceUtils.reportText(app, null);
        assertTrue(header.contains(PACKAGE));
        // A trace line starts with a tab and "at", so the header alone contains none.
        assertFalse(header.contains("\tat "));
        String withTrace = DeviceUtils.reportText(app, new IllegalStateException("boom"));
        // The trace is appended after the header, so the header is an exact prefix.
        assertTrue(withTrace.startsWith(header));
        // The exception is created in this test method, so its first frame names this class.
        assertTrue(withTrace.contains("java.lang.IllegalStateException: boom\n\tat com.bridefen.common.AppTest."));
        assertNull(DeviceUtils.reportText(unknownPackage, null));
    }

    @Test
    public void crashReachesEarlierHandlerWithReportText() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The application installed this handler while Robolectric created it, before the test
        // began.
        assertTrue(installed instanceof LogUncaughtHandler);
        Throwable[] forwarded = new Throwable[1];
        IllegalStateException crash = new IllegalStateException("boom");
        try {
            // A lambda is set as the earlier handler so that calling onCreate again wraps it,
            // letting the test capture what gets forwarded.
            Thread.setDefaultUncaughtExceptionHandler((thread, th) -> forwarded[0] = th);
            ((ApplicationWithErrorHandler) app).onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The crash is wrapped in a RuntimeException whose message is the report text and
            // whose stack trace is copied from the original.
            assertEquals(RuntimeException.class, forwarded[0].getClass());
            assertEquals(DeviceUtils.reportText(app, crash), forwarded[0].getMessage());
            assertArrayEquals(crash.getStackTrace(), forwarded[0].getStackTrace());

            Thread.setDefaultUncaughtExceptionHandler((thread, th) -> forwarded[0] = th);
            // getApplicationContext returns a context with no installed package, so reportText
            // gives null for this instance.
            new ApplicationWithErrorHandler() {
                @Override
                public Context getApplicationContext() {
                    return unknownPackage;
                }
            }.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // With no report text the original throwable is passed on unchanged rather than
            // wrapped.
            assertSame(crash, forwarded[0]);
        } finally {
            // Restores the handler so later tests in the same process still see
            // LogUncaughtHandler.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    /**
     * On a device a receiver that an activity registers is handed that activity as its context;
     * Robolectric hands its ContextImpl, so the test hands the activity as the device would.
     */
    @Test
    public void ejectReceiverLogsActionsAndFinishesItsActivityOnEject() {
        Activity activity = launch();
        ExternalStorageEjectReceiver receiver = new ExternalStorageEjectReceiver();
        // Registering ties the receiver to the activity; onReceive is then called directly with
        // the activity as its context.
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_EJECT));

        receiver.onReceive(activity, new Intent(Intent.ACTION_MEDIA_MOUNTED));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lg");
        // Every received action is logged under tag "Lg"; the last entry is checked because
        // earlier entries may come from launching.
        assertEquals("Got intent: " + Intent.ACTION_MEDIA_MOUNTED, logs.get(logs.size() - 1).msg);
        assertFalse(activity.isFinishing());

        // Only the eject action finishes the activity.
        receiver.onReceive(activity, new Intent(Intent.ACTION_MEDIA_EJECT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggerWritesUnderTagLg() {
        Throwable th = new Throwable();
        // A null message is logged as the text "null".
        Logger.info(null);
        Logger.warn("careful");
        Logger.error(th);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lg");
        // The count of three relies on the log for "Lg" being empty when the test starts.
        assertEquals(3, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("null", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("careful", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertSame(th, logs.get(2).throwable);
    }
}
