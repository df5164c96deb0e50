/*
 * Subclasses m1_2, passing context and initial value to its constructor, and keeps the b_2 source
 * in m.
 */
package androidx.paging.compose;

import androidx.paging.g1_2;
import androidx.paging.m1_2;

import kotlin.coroutines.h_2;

public final class a_2 extends m1_2 {
	public final b_2 m;

	public a_2(b_2 source, h_2 context, g1_2 initial) {
		super(context, initial);
		m = source;
	}
}
