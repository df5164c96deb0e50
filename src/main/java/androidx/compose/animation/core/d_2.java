/*
 * Default e reports completion once playTime reaches b(). For example, with b() 300, e(300) is
 * true and e(299) is false.
 */
package androidx.compose.animation.core;

public interface d_2 {
    long b();

    m_2 d(long playTimeNanos);

    Object f(long playTime);

    Object g();

    w0_2 c();

    boolean a();

    default boolean e(long playTime) {
        return playTime >= b();
    }
}
