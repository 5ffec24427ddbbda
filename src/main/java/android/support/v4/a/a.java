package android.support.v4.a;

import java.io.Writer;

/**
 * Collects characters until a newline, flush or close, then drops them. Newlines are never
 * buffered, so each line is handled on its own.
 */
public final class a extends Writer {
    private StringBuilder b;
    private final String a;

    public a(String tag) {
        this.b = new StringBuilder(0x80);
        this.a = tag;
    }

    public void close() {
        a();
    }

    public void flush() {
        a();
    }

    // Discards the buffered line, if any
    private void a() {
        int len = this.b.length();
        if (len > 0) {
            this.b.delete(0, len);
        }
    }

    public void write(char[] chars, int offset, int count) {
        int index = 0;
        while (index < count) {
            char c = chars[offset + index];
            if (c == '\n') {
                a();
            } else {
                this.b.append(c);
            }
            index++;
        }
    }
}
