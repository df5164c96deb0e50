/*
 * Single-method factory in which a turns a w0_2 converter into a z0_2.
 */
package androidx.compose.animation.core;

public interface g_2 {
    z0_2 a(w0_2 converter);
}
