/*
 * Collects keyframes. Method a stores a new e0_2, holding the value and v_2.c, under an integer
 * time in map b, probing b's metadata, key and value arrays inline. Field a, which starts at 300,
 * is read together with the map by g0_2 when the keyframes are turned into a timeline.
 */
package androidx.compose.animation.core;

public final class f0_2 {
    public final androidx.collection.p b;
    public int a = 300;

    // Inserts or replaces the entry for the key in the open-addressing map.
    public final e0_2 a(int timeMillis, Float initialValue) {
        e0_2 entry = new e0_2(initialValue, v_2.c);
        androidx.collection.p map = this.b;

        // The upper bits of the mixed hash (h1) choose the starting index. The low 7 bits (h2) are
        // what gets written into a slot's control byte.
        int hash = Integer.hashCode(timeMillis);
        int mixedHash = (hash *= -862048943) ^ (hash << 16);
        int h1 = mixedHash >>> 7;
        int h2 = mixedHash & 127;
        long h2Bits = h2;
        
        int mask = map.d;
        int idx = h1 & mask;
        int stride = 0;
        
        label: while (true) {
            long[] metadata = map.a;
            int shift = (idx & 7) << 3;
            // Reads 8 control bytes starting at idx, which may straddle two longs. The sign
            // expression zeroes the second part when shift is 0, because a Java shift by 64 does
            // not shift at all.
            long group = (metadata[idx >> 3] >>> shift)
                    | ((-(long) shift >> 63) & (metadata[(idx >> 3) + 1] << (64 - shift)));
            long probe = group ^ (h2Bits * 72340172838076673L);
            // matched flags candidate slots, one byte per slot. Each candidate is checked against
            // the key array, and a mismatch is dropped by clearing its lowest set bit.
            long matched = (~probe) & (probe - 72340172838076673L) & -9187201950435737472L;

            while (true) {
                int pos;
                if (matched != 0L) {
                    int bitPos = Long.numberOfTrailingZeros(matched) >> 3;
                    pos = (idx + bitPos) & mask;

                    if (map.b[pos] != timeMillis) {
                        matched = matched & (matched - 1);
                        continue;
                    }
                } else {
                    // When this group has no slot to stop at, the probe moves on by a stride that
                    // grows by 8 each round. For example, with start 3 and mask 31, the probe
                    // visits 11, then 27, then 19.
                    long empty = (~group << 6) & group & -9187201950435737472L;
                    if (empty == 0) {
                        stride += 8;
                        idx = (idx + stride) & mask;
                        continue label;
                    }
                    // The key is absent, so map.a(h1) picks the slot to fill.
                    pos = map.a(h1);

                    // When f is 0 and the picked slot's byte is not 254, map.d runs and the slot
                    // is picked again. The branch depends on mask ≤ 8 or e × 32 exceeding 25 ×
                    // mask. For example, mask 15 with e 12 gives 384 > 375.
                    if (map.f == 0
                            && ((map.a[pos >> 3] >> ((pos & 7) << 3)) & 255L) != 254L) {
                        if (mask <= 8 || Long.compareUnsigned(map.e * 32L, 25L * mask) > 0) {
                            map.d(androidx.collection.v_2.b(mask));
                        } else {
                            map.d(androidx.collection.v_2.b(map.d));
                        }
                        pos = map.a(h1);
                    }
                    map.e++;

                    // e counts entries. f drops only when the picked slot's control byte was 128.
                    int growthLeft = map.f - (((map.a[pos >> 3] >> ((pos & 7) << 3)) & 255L) == 128L ? 1 : 0);

                    map.f = growthLeft;

                    map.a[pos >> 3] = (map.a[pos >> 3] & (~(255L << ((pos & 7) << 3)))) | (h2Bits << ((pos & 7) << 3));
                    int mask2 = map.d;
                
                    // The same control byte is also written at a second index. With mask 15, pos 3
                    // also writes byte 19, while pos 10 maps back to 10 itself.
                    int mirrorPos = (pos - 7 & mask2) + (mask2 & 7);

                    map.a[mirrorPos >> 3] = (map.a[mirrorPos >> 3] & (~(255L << ((mirrorPos & 7) << 3)))) | (h2Bits << ((mirrorPos & 7) << 3));
                }

                // An existing key reaches this point straight from the match, so only its entry is
                // replaced and e stays unchanged.
                map.b[pos] = timeMillis;
                map.c[pos] = entry;

                return entry;
            }
            
        }
    }

    public f0_2() {
        // reads the static field so its class is initialized
        int ignored = androidx.collection.i.a;
        this.b = new androidx.collection.p(6);
    }
}
