/*
 * Application that puts LogUncaughtHandler in place as the process-wide handler for uncaught
 * exceptions. It keeps the handler that was there before, so forwardUncaught can pass exceptions
 * on to it.
 */
package com.bridefen.common;

import android.app.Application;

public class ApplicationWithErrorHandler extends Application {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public final void forwardUncaught(Thread thread,
                                      Throwable th) {
        // If no handler was set before, the exception is dropped here.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, th);
        }
    }

    public void onCreate() {
        Logger.logFps("ApplicationWithErrorHandler:onCreate()");
        // Must be read before the next line replaces it. Otherwise forwardUncaught would call
        // LogUncaughtHandler again.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new LogUncaughtHandler(this));
        super.onCreate();
    }
}
