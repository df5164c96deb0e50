// Stand-in for the Parse Android SDK (in-memory): initialisation, and the background work with its main-thread callback.
// No server is reached: objects, users, files and cloud functions live in this process.
package com.parse;

import android.content.Context;

import com.parse.boltsinternal.Task;

import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

public class Parse {
    private static Configuration configuration;

    public static void initialize(Configuration configuration) {
        Parse.configuration = configuration;
    }

    /** Runs work on the background pool; then, on the main thread, hands its result or error to callback. */
    static <T> Task<T> inBackground(Callable<T> work, BiConsumer<T, ParseException> callback) {
        Task<T> task = Task.callInBackground(work);
        if (callback != null) {
            task.continueWith(done -> {
                Exception error = done.getError();
                callback.accept(done.getResult(), error == null || error instanceof ParseException
                        ? (ParseException) error : new ParseException(error));
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
        return task;
    }

    public static final class Configuration {
        final Context context;
        final String applicationId;
        final String clientKey;
        final String server;

        private Configuration(Builder builder) {
            context = builder.context;
            applicationId = builder.applicationId;
            clientKey = builder.clientKey;
            server = builder.server;
        }

        public static final class Builder {
            private final Context context;
            private String applicationId;
            private String clientKey;
            private String server;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder applicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder clientKey(String clientKey) {
                this.clientKey = clientKey;
                return this;
            }

            public Builder server(String server) {
                this.server = server;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
