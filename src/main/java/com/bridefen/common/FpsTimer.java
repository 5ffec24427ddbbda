/*
 * Keeps a static map from a name to the time that name was first passed to tickFps. The first call
 * for a name records that time and returns 0.
 */
package com.bridefen.common;

import java.util.HashMap;

@SuppressWarnings("unused")
public final class FpsTimer {
    private static HashMap<String, FrameMark> timers = new HashMap<>();

    public static float tickFps(String name) {
        long nanoTime = System.nanoTime();
        FrameMark frameMark = timers.get(name);
        float fps;
        if (frameMark == null) {
            frameMark = new FrameMark(nanoTime);
            timers.put(name, frameMark);
            fps = 0.0f;
        } else {
            // Divides zero by the nanoseconds since the first call, so the result is 0 once time
            // has passed. The stored start time is not updated.
            fps = 0.0f / (nanoTime - frameMark.startNanos);
        }
        return fps;
    }
}
