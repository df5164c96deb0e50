/*
 * Wraps a deferred value in a CompleterFuture: builds a completer and future, links them both
 * ways, and registers a completion callback on the deferred; if registering throws, the future
 * fails with that exception instead.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import kotlinx.coroutines.h0_2;

import futures.CompleterFuture;
import futures.PendingFuture;

public abstract class b_2 {
	public static CompleterFuture a(h0_2 deferred) {
		androidx.concurrent.futures.b_2 completer=new androidx.concurrent.futures.b_2();
		completer.c=new PendingFuture();
		CompleterFuture future=new CompleterFuture(completer);
		completer.b=future;
		completer.a = a_2.class;
		try {
			deferred.U(new CoroutineAdapterKt$asListenableFuture$1$1(completer, deferred));
			completer.a = "Deferred.asListenableFuture";
		} catch (Exception e) {
			future.delegate.setException(e);
		}
		return future;
	}
}
