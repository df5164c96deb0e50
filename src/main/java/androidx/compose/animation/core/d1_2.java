/*
 * Fields a, b, c and d take different roles depending on which constructor ran. The text
 * constructor reads sid, upgrades, pingInterval and pingTimeout through xi.b_2. The other
 * constructors store a range or raw values. As a repeating animation spec, a is the period, b the
 * time offset, c the inner b1_2 and d the RepeatMode. j and w map the play time into one period
 * with b, then delegate to c. m and d store and hand out a looked-up position through b.
 */
package androidx.compose.animation.core;

public final class d1_2 implements z0_2, p4.f_2 {
    public Object c;
    public Object d;
    public long a;
    public long b;

    public d1_2(String text) {
        xi.b_2 handle = new xi.b_2(text);

        xi.a_2 upgradesList = handle.h("upgrades");
        // The names array is sized from the upgrades list and filled by index, so it keeps the
        // list's order.
        String[] names = new String[upgradesList.a.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = upgradesList.f(i);
        }

        this.c = handle.k("sid");
        this.d = names;
        this.a = handle.j("pingInterval");
        this.b = handle.j("pingTimeout");

    }

    public d1_2() {

    }

    public d1_2(long start, int length) {
        c3.a_2.j((r3.a_2) this.c == null);
        // b becomes the end of the range, start plus length. For example, start 1000 and length 24
        // give 1024.
        this.a = start;
        this.b = start + length;
    }

    public d1_2(String label, byte[] bytes, long first, long second) {
        this.c = label;
        this.d = bytes;
        this.a = first;
        this.b = second;
    }

    @Override
    public final boolean a() {
        return true;
    }

    /**
     * Shifts the time by b and folds it into one period a. Restart mode, or an even iteration
     * count, returns the remainder. Odd iterations in any other mode run backward. For example,
     * with a 100 and b 0, time 250 is iteration 2 and returns 50, and time 150 in reverse mode is
     * iteration 1 and returns 200 − 150 = 50. A shifted time of 0 or less returns 0, and a must be
     * non-zero or the division throws.
     */
    public final long b(long playTimeNanos) {
        long offset = this.b;
        if (playTimeNanos + offset <= 0) {
            return 0L;
        }
        long playTimeWithOffset = playTimeNanos + offset;
        long duration = this.a;
        long iterations = playTimeWithOffset / duration;
        if ((RepeatMode) this.d == RepeatMode.Restart || iterations % 2 == 0) {
            return playTimeWithOffset - iterations * duration;
        } else {
            return (iterations + 1) * duration - playTimeWithOffset;
        }
    }

    @Override
    public long c(m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        // The reported duration is Long.MAX_VALUE whatever the vectors are.
        return Long.MAX_VALUE;
    }

    public final m_2 e(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        long offset = this.b;
        // Once the shifted time passes a, the inner spec's j is evaluated at time a − b. Until
        // then, the third argument is returned as is. j and w pass the caller's initialVelocity in
        // that place.
        if (playTimeNanos + offset > this.a) {
            long totalDuration = this.a;
            return ((b1_2) this.c).j(
                totalDuration - offset,
                initialValue,
                initialVelocity,
                targetValue
            );
        } else {
            return targetValue;
        }
    }

    @Override
    public final m_2 j(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        long playTime = b(playTimeNanos);
        m_2 velocity = e(playTimeNanos, initialValue, initialVelocity, targetValue);
        return ((b1_2) this.c).j(playTime, initialValue, targetValue, velocity);
    }

    @Override
    public u3.z_2 l() {
        c3.a_2.j((a != -1L));
        return new u3.s_2((u3.t_2) this.c, a, 0);
    }

    @Override
    public void m(long target) {
        c6.c_2 table = (c6.c_2) this.d;
        long[] positions = (long[]) table.b;
        // The position found in the table's positions array by c3.x.e for target is stored in b,
        // to be consumed by d.
        long position = positions[c3.x.e(positions, target, true)];
        b = position;
    }

    @Override
    public long d(u3.k_2 input) {
        // A negative b means no stored position, and −1 is returned. Otherwise −b − 2 is returned
        // and b is reset to −1, so each stored value is handed out once. For example, b 500 gives
        // −502.
        if (b < 0) {
            return -1;
        }
        long pos = -(b) - 2;
        b = -1;
        return pos;
    }

    @Override
    public m_2 w(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        long playTime = b(playTimeNanos);
        m_2 velocity = e(playTimeNanos, initialValue, initialVelocity, targetValue);
        return ((b1_2) this.c).w(playTime, initialValue, targetValue, velocity);
    }

}
