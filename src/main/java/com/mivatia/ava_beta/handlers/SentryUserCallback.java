package com.mivatia.ava_beta.handlers;

import analytics.AnalyticsLogger;
import applinks.ParsedAppLink;
import listeners.OnResultListener;

import com.facebook.FacebookException;
import com.google.android.gms.tasks.OnSuccessListener;

import io.sentry.protocol.App;
import io.sentry.protocol.Contexts;
import io.sentry.w1_2;
import io.sentry.x1_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one userTag for three separate callbacks: a result listener, a scope callback and a task
 * success listener.
 */
public final class SentryUserCallback implements OnSuccessListener, x1_2, OnResultListener {
    public final String userTag;

    public SentryUserCallback(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public void onResult(boolean enabled) {
        String str = this.userTag;
        int i = FacebookException.a;
        // Nothing is recorded when disabled. When enabled, only links with both a message and a
        // timestamp are logged.
        if (enabled) {
            try {
                ParsedAppLink parsedAppLink = new ParsedAppLink(str);
                if (parsedAppLink.message != null && parsedAppLink.timestamp != null) {
                    AnalyticsLogger.record(parsedAppLink.key, parsedAppLink.toString());
                }
            } catch (Exception exception) {
                // failures while recording are ignored
            }
        }
    }

    @Override
    public void g(w1_2 scope) {
        // Throws NullPointerException for a null scope before its contexts are touched.
        scope.getClass();
        Contexts contexts = scope.p;
        App app = contexts.getApp();
        // Creates the App context on first use so the tag has somewhere to go.
        if (app == null) {
            app = new App();
            contexts.setApp(app);
        }
        String str = this.userTag;
        // A null tag clears the field. Otherwise the tag becomes a one-element list.
        if (str == null) {
            app.G = null;
        } else {
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(str);
            app.G = arrayList;
        }
        // Every scope observer gets the updated contexts, and each must be of the cast type or
        // this throws.
        Iterator<io.sentry.h0_2> iterator = scope.k.getScopeObservers().iterator();
        while (iterator.hasNext()) {
            io.sentry.cache.f_2 observer = (io.sentry.cache.f_2) iterator.next();
            observer.getClass();
            observer.b(new io.sentry.cache.e_2(3, observer, contexts));
        }
    }


    @Override
    public void onSuccess(Object result) {
        ConnectHandler.onConnectTaskSuccess(this.userTag, (Void) result);
    }
}
