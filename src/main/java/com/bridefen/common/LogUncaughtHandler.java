/*
 * Handles uncaught exceptions by asking DeviceUtils for a report for the failing throwable. If a
 * report comes back, a RuntimeException carrying it as the message is passed on. Otherwise the
 * original throwable is passed on as is. Both paths go to the application's previous handler.
 */
package com.bridefen.common;

import android.support.v4.app.DeviceUtils;

final class LogUncaughtHandler implements Thread.UncaughtExceptionHandler {
    private ApplicationWithErrorHandler application;

    LogUncaughtHandler(ApplicationWithErrorHandler application) {
        this.application = application;
    }

    public final void uncaughtException(Thread thread, Throwable th) {
        String report = DeviceUtils.reportText(this.application.getApplicationContext(), th);
        if (report != null) {
            Logger.info("Adding log to exception");
            RuntimeException wrapped = new RuntimeException(report);
            // Copying the stack trace keeps the crash location. The original is not set as the
            // cause.
            wrapped.setStackTrace(th.getStackTrace());
            this.application.forwardUncaught(thread, wrapped);
            return;
        }
        this.application.forwardUncaught(thread, th);
    }
}
