/*
 * Holds the System.nanoTime value at which FpsTimer first saw a name.
 */
package com.bridefen.common;

final class FrameMark {
    public long startNanos;

    public FrameMark(long startNanos) {
        this.startNanos = startNanos;
    }
}
