/*
 * Static helpers that each fold a repeated call sequence into one call: building strings by
 * concatenation or StringBuilder appends, accumulating a hash as (valueHash + hash) * multiplier,
 * and issuing fixed orders of calls on an l_2 composer. No helper keeps state; only the builder,
 * list or composer passed in is changed.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.net.Uri;

import androidx.compose.foundation.interaction.m_2;
import androidx.compose.runtime.k1_2;
import androidx.compose.runtime.l_2;
import androidx.compose.ui.graphics.s_2;
import androidx.compose.ui.layout.f0_2;

import java.util.ArrayList;

import kotlin.coroutines.f_2;

import functions.ComposableIntFunction;

public abstract class a_2 {
	/**
	 * Returns nothing, so the caller keeps the builder and reads it later; the color is passed
	 * through s_2.i before the suffix is appended.
	 */
	public static void y(long color, String suffix, StringBuilder builder) {
		builder.append((Object) s_2.i(color));
		builder.append(suffix);
	}
	public static void v(int key, l_2 composer, int index, ComposableIntFunction content) {
		composer.f0(key);
		composer.b(index, content);
	}
	/**
	 * Invokes the lambda with scope, composer and the changed flags first, and only then passes
	 * key to composer.T.
	 */
	public static void w(int changed, androidx.compose.runtime.internal.a_2 lambda, k1_2 scope, l_2 composer, int key) {
		lambda.invoke(scope, composer, changed);
		composer.T(key);
	}
	/**
	 * Folds one value into a running hash: a(1, 0f, 31) gives (0 + 1) * 31 = 31, and overflow
	 * wraps as int arithmetic does.
	 */
	public static int a(int hash, float value, int multiplier) {
		return (Float.hashCode(value) + hash) * multiplier;
	}
	/**
	 * Integer.hashCode returns the value itself, so b(5, 2, 31) gives (5 + 2) * 31 = 217.
	 */
	public static int b(int value, int hash, int multiplier) {
		return (Integer.hashCode(value) + hash) * multiplier;
	}
	public static int c(int hash, int multiplier, long value) {
		return (Long.hashCode(value) + hash) * multiplier;
	}
	/**
	 * Boolean.hashCode gives 1231 for true and 1237 for false, so d(0, 31, true) gives 38161.
	 */
	public static int d(int hash, int multiplier, boolean value) {
		return (Boolean.hashCode(value) + hash) * multiplier;
	}
	public static String i(int first, int second, String prefix, String separator) {
		return prefix + first + separator + second;
	}
	/**
	 * The returned text includes anything already in the builder, not just the two strings.
	 */
	public static String p(String first, String second, StringBuilder builder) {
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}
	public static String j(int value, String prefix) {
		return prefix + value;
	}
	public static String k(int value, String prefix, String suffix) {
		return prefix + value + suffix;
	}
	public static String m(Uri uri, String prefix) {
		return prefix + uri;
	}
	public static String n(String prefix, float value, String suffix) {
		return prefix + value + suffix;
	}
	public static String o(String prefix, int first, String separator, String suffix, int second) {
		return prefix + first + separator + second + suffix;
	}
	/**
	 * The q, r, s, l and t variants differ only in the value's type and in whether the suffix is a
	 * char or a String.
	 */
	public static String q(StringBuilder builder, float value, char suffix) {
		builder.append(value);
		builder.append(suffix);
		return builder.toString();
	}
	public static String r(StringBuilder builder, int value, char suffix) {
		builder.append(value);
		builder.append(suffix);
		return builder.toString();
	}
	public static String s(StringBuilder builder, long value, char suffix) {
		builder.append(value);
		builder.append(suffix);
		return builder.toString();
	}
	public static String l(long value, String suffix, StringBuilder builder) {
		builder.append(value);
		builder.append(suffix);
		return builder.toString();
	}
	public static String t(StringBuilder builder, boolean value, char suffix) {
		builder.append(value);
		builder.append(suffix);
		return builder.toString();
	}
	/**
	 * Returns the builder rather than a String so callers can keep appending.
	 */
	public static StringBuilder u(int value, String prefix, String suffix) {
		return new StringBuilder(prefix).append(value).append(suffix);
	}
	/**
	 * Runs the content with the changed flags, then passes both booleans to composer.s in order.
	 */
	public static void x(int changed, ComposableIntFunction content, l_2 composer, boolean first, boolean second) {
		content.invoke(composer, changed);
		composer.s(first);
		composer.s(second);
	}
	public static void z(l_2 composer, boolean first, boolean second, boolean third) {
		composer.s(first);
		composer.s(second);
		composer.s(third);
	}
	public static void A(l_2 composer, boolean first, boolean second, boolean third, boolean fourth) {
		composer.s(first);
		composer.s(second);
		composer.s(third);
		composer.s(fourth);
	}
	/**
	 * Passes both keys to composer.T, then returns whatever composer.I yields.
	 */
	public static Object g(l_2 composer, int first, int second) {
		composer.T(first);
		composer.T(second);
		return composer.I();
	}
	public static Object h(l_2 composer, boolean changed, int key) {
		composer.s(changed);
		composer.T(key);
		return composer.I();
	}
	/**
	 * Measures with the constraints and stores the result in placeables; the new running sum is
	 * total plus size, and size is not taken from the measured result.
	 */
	public static int e(f0_2 measurable, long constraints, ArrayList placeables, int total, int size) {
		placeables.add(measurable.x(constraints));
		return total + size;
	}
	/**
	 * Creates a new m_2, hands it to composer.f0 and returns that same instance.
	 */
	public static m_2 f(l_2 composer) {
		m_2 source=new m_2();
		composer.f0(source);
		return source;
	}
	// Only null is accepted; any other value fails the cast.
	public static void B(Object value) {
		if(value != null)
			throw new ClassCastException();
	}
	// Only null is accepted; any other value fails the cast.
	public static void C(f_2 continuation) {
		if(continuation != null)
			throw new ClassCastException();
	}
}
