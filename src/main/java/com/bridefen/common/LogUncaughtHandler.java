package com.bridefen.common;

import android.support.v4.app.DeviceUtils;

final class LogUncaughtHandler implements Thread.UncaughtExceptionHandler {
    private ApplicationWithErrorHandler handler;

    LogUncaughtHandler(ApplicationWithErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * When report text exists, the exception is forwarded as a RuntimeException. It carries that
     * text as its message and keeps the original stack trace.
     */
    public final void uncaughtException(Thread thread, Throwable th) {
        String formattedLogWithHeader = DeviceUtils.reportText(this.handler.getApplicationContext(),
                th);
        if (formattedLogWithHeader != null) {
            Logger.info("Adding log to exception");
            RuntimeException wrapped = new RuntimeException(formattedLogWithHeader);
            wrapped.setStackTrace(th.getStackTrace());
            this.handler.forwardUncaught(thread, wrapped);
            return;
        }
        // Without report text, the original exception is forwarded unchanged.
        this.handler.forwardUncaught(thread, th);
    }
}
