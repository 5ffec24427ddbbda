/*
 * Two static stubs: b does nothing and a returns zero.
 */
package android.support.v4.a;

public final class b {

    public static void b() {
    }

    public static int a() {
        return 0;
    }
}
