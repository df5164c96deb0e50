/*
 * Fields a (kind), b, c and d are given unrelated meanings by the constructor used. The object can
 * be a delegating animation spec over c6.n_2, a cursor over an ArrayList, an insets listener that
 * sizes and pads a view, a byte matrix printed by toString, a bit writer into a ByteBuffer, a
 * sample-size reader over a c3.p buffer, or a holder of cache settings. Each method assumes the
 * constructor that set d to the type it casts, and calling it on another kind throws
 * ClassCastException or NullPointerException. For the animation kind, x returns b and t returns c,
 * which feed b1_2's default c.
 */
package androidx.compose.animation.core;

import android.util.SparseArray;
import android.view.View;

import androidx.core.view.l2_2;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class f1_2 implements b1_2, androidx.core.view.y_2, e3.e_2, o4.d_2 {
    public final int a;
    public Object d;
    public int b;
    public int c;

    public final io.sentry.android.core.internal.threaddump.a_2 h() {
        // Returns the item at cursor c and advances it, or null once c leaves 0 to b − 1. b is the
        // list size taken at construction, so items added later are never reached.
        int i = this.c;
        boolean isValidIndex = i >= 0 && i < this.b;
        if (!isValidIndex) {
            return null;
        }
        this.c = i + 1;
        return (io.sentry.android.core.internal.threaddump.a_2) ((ArrayList<?>) this.d).get(i);
    }

    @Override
    public final l2_2 u(View view, l2_2 insets) {
        // Both the height and the top padding are recomputed from the stored bases b and c, so
        // repeated calls do not accumulate. For example, b 56, c 8 and a top inset of 24 give
        // height 80 and top padding 32. A negative b leaves the height alone.
        int topInset = insets.a.f(7).b;

        if (this.b >= 0) {
            View sizedView = (View) this.d;
            int offset = this.b;
            int totalHeight = offset + topInset;
            sizedView.getLayoutParams().height = totalHeight;
            sizedView.setLayoutParams(sizedView.getLayoutParams());
        }
        View contentView = (View) this.d;
        int paddingLeft = contentView.getPaddingLeft();
        int baseTop = this.c;
        int updatedTop = baseTop + topInset;
        int paddingRight = contentView.getPaddingRight();
        int paddingBottom = contentView.getPaddingBottom();
        contentView.setPadding(paddingLeft, updatedTop, paddingRight, paddingBottom);
        return insets;
    }

    @Override
    public final String toString() {
        switch (this.a) {
            case 8:
                // For kind 8, each matrix row is printed on its own line: 0 as " 0", 1 as " 1" and
                // any other value as two spaces. The builder is presized to two characters per
                // cell. Every other kind uses Object's toString.
                StringBuilder builder = new StringBuilder(this.b * 2 * this.c + 2);
                int y = 0;
                while (y < this.c) {
                    int x = 0;
                    byte[] row = ((byte[][]) this.d)[y];
                    while (x < this.b) {
                        byte value = row[x];
                        if (value != 0) {
                            if (value == 1) {
                                builder.append(" 1");
                            } else {
                                builder.append("  ");
                            }
                        } else {
                            builder.append(" 0");
                        }
                        ++x;
                    }
                    builder.append('\n');
                    ++y;
                }

                return builder.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final int b() {
        return this.b;
    }

    @Override
    public final int d() {
        return this.c;
    }

    @Override
    public final e3.f_2 e() {
        return new e3.m_2(this.b, this.c, (c6.c_2) d);
    }

    @Override
    public final int f() {
        // Returns the fixed size b, or, when b is −1 because the stored size was 0, reads the next
        // value from the buffer on each call.
        int i = this.b;
        if (i != -1) {
            return i;
        }
        return ((c3.p) this.d).y();
    }

    @Override
    public final int t() {
        return this.c;
    }

    @Override
    public final int x() {
        return this.b;
    }

    @Override
    public final m_2 j(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        return ((c6.n_2) this.d).j(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    @Override
    public final m_2 w(long playTimeNanos, m_2 initialValue, m_2 targetValue, m_2 initialVelocity) {
        return ((c6.n_2) this.d).w(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    public final byte g(int column, int row) {
        // The matrix is indexed [row][column], with c rows of b columns each, as set by the kind-8
        // constructor.
        byte[][] matrix = (byte[][]) this.d;
        return matrix[row][column];
    }

    public final void k(int column, int row, int value) {
        ((byte[][]) this.d)[row][column] = (byte) value;
    }

    public final void l(int column, int row, boolean set) {
        ((byte[][]) this.d)[row][column] = set ? (byte) 1 : (byte) 0;
    }

    // Writes the low bitsRemaining bits of value at the current bit position, past the byte offset in b.
    public final void m(int value, int bitsRemaining) {
        int remainingSpace;
        int currentByte;
        // freeBits is the room left in the current byte. For example, with c 13 the write lands in
        // byte 1 past offset b, which has 3 bits free.
        int freeBits = 8 - this.c % 8;
        int offset = this.b;
        ByteBuffer nioBuffer = (ByteBuffer) this.d;
        if (bitsRemaining <= freeBits) {
            currentByte = nioBuffer.get(this.c / 8 + offset);
            // get returns a signed byte, so negatives are lifted into 0 to 255 before adding, and
            // values above 127 are folded back before put.
            if (currentByte < 0) {
                currentByte += 128 * 2;
            }
            // value is shifted to sit just after the bits already written and is added, not
            // masked, so those target bits must still be zero.
            currentByte = currentByte + (value << (freeBits - bitsRemaining));
            nioBuffer.put((this.c / 8 + offset), (byte) (currentByte > 127 ? currentByte - 128 * 2 : currentByte));
            this.c += bitsRemaining;
        } else {
            // Wider values are split into two recursive calls. For example, 5 bits with 3 free
            // write the high 3 bits first, then the low 2 bits into the next byte.
            remainingSpace = bitsRemaining - freeBits;
            this.m(value >> remainingSpace, freeBits);
            this.m(value & (1 << remainingSpace) - 1, remainingSpace);
        }
        int bitPosition = this.c;
        // The buffer position moves past any partly filled byte. With c 13 and b 0 it becomes 2.
        nioBuffer.position(bitPosition / 8 + offset + ((bitPosition % 8 > 0 ? 1 : 0)));
    }

    public final void i() {
        // Resetting b also moves the base byte offset that m adds.
        this.b = 0;
        this.c = 0;
    }

    public f1_2(int rows, int cols, t_2 easing) {
        this.a = 0;
        this.b = rows;
        this.c = cols;
        this.d = new c6.n_2(new z_2(rows, cols, easing));
    }

    public f1_2(int kind) {
        this.a = kind;
        // Kinds 5 and 10 start with an empty 256-slot array, kind 9 leaves d null with b and c at
        // 0, and every other kind gets a c6.c_2 with b and c both 8000.
        switch (kind) {
            case 5:
                this.d = new f1_2[256];
                this.b = 0;
                this.c = 0;
                break;
            case 9:
                break;
            case 10:
                this.d = new f1_2[256];
                this.b = 0;
                this.c = 0;
                break;
            default:
                this.d = new c6.c_2();
                this.b = 8000;
                this.c = 8000;
                break;
        }
    }

    public f1_2(int bitSize, int byteSize, int index) {
        this.a = index;
        // Kind 8 allocates byteSize rows of bitSize bytes each. Every other kind keeps bitSize in
        // b and the low three bits of byteSize in c, mapping 0 to 8. For example, byteSize 16
        // gives 8 and 13 gives 5.
        switch (index) {
            case 8:
                int[] dimensions = new int[2];
                dimensions[1] = bitSize;
                dimensions[0] = byteSize;
                this.d = (byte[][]) Array.newInstance(byte.class, dimensions);
                this.b = bitSize;
                this.c = byteSize;
                break;
            case 10:
                this.d = null;
                this.b = bitSize;
                int lowBits = byteSize & 7;
                if (lowBits == 0) {
                    lowBits = 8;
                }
                this.c = lowBits;
                break;
            default:
                this.d = null;
                this.b = bitSize;
                lowBits = byteSize & 7;
                if (lowBits == 0) {
                    lowBits = 8;
                }
                this.c = lowBits;
                break;
        }
    }

    public f1_2(int maxAge, int staleWhileRevalidate, SparseArray shouldCacheApp) {
        this.a = 7;
        this.b = maxAge;
        this.c = staleWhileRevalidate;
        this.d = shouldCacheApp;
    }

    public f1_2(ArrayList items) {
        this.a = 4;
        this.d = items;
        this.b = items.size();
    }

    public f1_2(ByteBuffer buffer) {
        this.a = 1;
        this.c = 0;
        this.d = buffer;
        // b records the buffer's position at construction and serves as the byte base for m, while
        // c counts bits written from there.
        this.b = buffer.position();
    }

    public f1_2(o4.b_2 timed, androidx.media3.common.b_2 format) {
        this.a = 6;
        c3.p readableByteBuffer = timed.c;
        this.d = readableByteBuffer;
        // Skips 12 bytes and reads a sample size. For raw audio, a size of 0 or one not a multiple
        // of the frame size from c3.x.u is replaced by that frame size after a c3.a_2.x call with
        // the mismatch message. A final size of 0 is stored as −1, which switches f to per-call
        // reads, and c takes the next value read.
        readableByteBuffer.G(12);
        int sampleSize = readableByteBuffer.y();
        if ("audio/raw".equals(format.n)) {
            int frameSize = c3.x.u(format.D, format.B);
            if (sampleSize == 0 || sampleSize % frameSize != 0) {
                c3.a_2.x("AtomParsers", "Audio sample size mismatch. stsd sample size: " + frameSize
                        + ", stsz sample size: " + sampleSize);
                sampleSize = frameSize;
            }
        }
        this.b = sampleSize == 0 ? -1 : sampleSize;
        this.c = readableByteBuffer.y();
    }

    public f1_2(View view, int bottom, int top) {
        this.a = 2;
        this.b = bottom;
        this.d = view;
        this.c = top;
    }
}
