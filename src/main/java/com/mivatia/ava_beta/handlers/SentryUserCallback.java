package com.mivatia.ava_beta.handlers;

import com.google.android.gms.tasks.OnSuccessListener;

import io.sentry.protocol.App;
import io.sentry.protocol.Contexts;
import io.sentry.IScope;
import io.sentry.IScopeObserver;
import io.sentry.ScopeCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one userTag for two separate callbacks: a scope callback and a task success listener. (A
 * third, a result listener that saved the tag as an error report of another SDK's internals, is
 * gone: the app has none of those internals.)
 */
public final class SentryUserCallback implements OnSuccessListener, ScopeCallback {
    public final String userTag;

    public SentryUserCallback(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public void run(IScope scope) {
        // Throws NullPointerException for a null scope before its contexts are touched.
        scope.getClass();
        Contexts contexts = scope.getContexts();
        App app = contexts.getApp();
        // Creates the App context on first use so the tag has somewhere to go.
        if (app == null) {
            app = new App();
            contexts.setApp(app);
        }
        String str = this.userTag;
        // A null tag clears the field. Otherwise the tag becomes a one-element list.
        if (str == null) {
            app.setViewNames(null);
        } else {
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(str);
            app.setViewNames(arrayList);
        }
        // Every scope observer gets the updated contexts.
        Iterator<IScopeObserver> iterator = scope.getOptions().getScopeObservers().iterator();
        while (iterator.hasNext()) {
            IScopeObserver observer = iterator.next();
            observer.getClass();
            observer.setContexts(contexts);
        }
    }


    @Override
    public void onSuccess(Object result) {
        ConnectHandler.onConnectTaskSuccess(this.userTag, (Void) result);
    }
}
