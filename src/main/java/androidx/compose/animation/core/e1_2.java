/*
 * A single int a serves three uses. f trims stack traces to at most a elements, and w switches
 * from the initial value to the target after a milliseconds. The two-int constructor checks a
 * generator id before storing the target id. As a b1_2, x is 0 and t is a, so the default c gives
 * a × 1,000,000, and j always returns the velocity unchanged.
 */
package androidx.compose.animation.core;

public final class e1_2 implements b1_2, ib.a_2 {
    public int a;

    public e1_2(int maxDepth) {
        this.a = maxDepth;
    }

    public e1_2() {

    }

    public e1_2(int generatorIdBits, int targetBits) {
        // generatorIdBits may use only its low bit, and the low bit of targetBits must match it.
        // For example, (1, 3) passes both checks, while (1, 2) makes the second check false.
        boolean isValid = (generatorIdBits & 1) == generatorIdBits;
        ca.b_2.m(isValid, "Generator ID %d contains more than %d reserved bits", generatorIdBits, 1);
        boolean sameGenerator = (targetBits & 1) == generatorIdBits;
        ca.b_2.m(sameGenerator, "Cannot supply target ID from different generator ID");
        this.a = targetBits;
    }

    @Override
    public StackTraceElement[] f(StackTraceElement[] elements) {
        // Arrays no longer than a come back as they are. Longer ones keep the first a − a/2 and
        // the last a/2 elements. For example, with a 5 and 10 elements, the result holds elements
        // 0 to 2 and 8 to 9.
        if (elements.length <= a) {
            return elements;
        }

        int headLength = a - (a / 2);
        int tailLength = a / 2;
        StackTraceElement[] result = new StackTraceElement[a];
        
        System.arraycopy(elements, 0, result, 0, headLength);
        System.arraycopy(elements, elements.length - tailLength, result, headLength, tailLength);
        
        return result;
    }

    @Override
    public m_2 j(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        return initialVelocity;
    }

    @Override
    public int t() {
        return this.a;
    }

    @Override
    public m_2 w(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        // a is in milliseconds, and the long multiply avoids int overflow. For example, a 50
        // switches at 50,000,000 ns.
        return playTimeNanos < (((long) this.a) * 1000_000L) ? 
            initialValue : 
            targetValue;
    }

    @Override
    public int x() {
        return 0;
    }
}
