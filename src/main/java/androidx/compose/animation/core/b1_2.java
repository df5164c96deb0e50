/*
 * Default c ignores its three vectors and returns (x + t) × 1,000,000, so x 100 and t 200 give
 * 300,000,000.
 */
package androidx.compose.animation.core;

public interface b1_2 extends c1_2 {
    int t();

    int x();

    public default long c(
            m_2 initialValue,
            m_2 targetValue,
            m_2 initialVelocity) {
        return (x() + t()) * 1_000_000L;
    }
}
