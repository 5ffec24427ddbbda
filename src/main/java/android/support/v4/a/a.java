/*
 * A Writer that collects the characters written to it into a buffer, one line at a time. The line
 * is cleared when a newline arrives or when flush or close is called, and this class never reads
 * it anywhere.
 */
package android.support.v4.a;

import java.io.Writer;

public final class a extends Writer {
    private StringBuilder buffer;
    private final String tag;

    public a(String tag) {
        // Starts with room for 128 characters and grows as a longer line is appended.
        this.buffer = new StringBuilder(0x80);
        this.tag = tag;
    }

    public void close() {
        dropLine();
    }

    public void flush() {
        dropLine();
    }

    // Discards the buffered line, if any
    private void dropLine() {
        int len = this.buffer.length();
        if (len > 0) {
            this.buffer.delete(0, len);
        }
    }

    public void write(char[] chars, int offset, int count) {
        int index = 0;
        while (index < count) {
            // Reads chars[offset] through chars[offset + count - 1]; the newline itself is never
            // stored.
            char c = chars[offset + index];
            if (c == '\n') {
                dropLine();
            } else {
                this.buffer.append(c);
            }
            index++;
        }
    }
}
