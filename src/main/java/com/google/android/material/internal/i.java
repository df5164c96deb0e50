/*
 * Bundles many small callbacks into one class whose int kind, fixed at construction, picks the
 * behaviour behind each interface method. Kinds 17 to 21 make a read one crash-report model from
 * JSON, and any other kind makes it read a generic value. The other methods are also selected by
 * kind: b picks a Firebase component factory, c picks an animator effect on a view, onFailure
 * picks the handler that receives a failure, and then picks its fixed result. apply,
 * currentTimeMillis and onResponse ignore the kind. A caller must therefore pass the kind that
 * matches the interface method it will invoke, because an unmatched kind silently takes a default
 * branch.
 */
package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import androidx.compose.foundation.text.m0_2;

import report.CharsetConstants;
import report.BinaryImageModel;
import report.ThreadModel;
import report.RolloutVariant;
import report.NativeLibraryInfo;
import report.LogFile;

import callback.ResultCallback;
import app.multi.ConfigParameterBuilder;
import consumer.ValueConsumer;
import db.GenericJsonReader;
import encoding.MessageEncoder;
import event.EventSink;
import messaging.MessagePayload;
import media.pipeline.ChunkKey;
import media.pipeline.CompletionEvent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;

import io.intercom.android.sdk.utilities.commons.TimeProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class i implements j_2, com.google.android.material.textfield.v_2, ValueConsumer, Continuation, ResultCallback, EventSink, OnFailureListener, PNCallback, TimeProvider, c3.h_2 {
    // Selects which of the shared callback behaviours this instance performs.
    public final int a;

    /**
     * The kind decides every switch below, for example 17 for native-library JSON, 3 for the
     * Firestore factory or 14 for the connect failure handler.
     */
    public i(int kind) {
        this.a = kind;
    }

    /**
     * Both arguments are ignored, and the kind is always 27, which invoke handles like every other
     * kind.
     */
    public i(ChunkKey chunkKey, Exception exception) {
        this.a = 27;
    }

    /**
     * Each model kind reads one JSON object, keeps the fields it knows, and skips unknown keys
     * with skipValue. After endObject it checks the required fields and throws
     * IllegalStateException naming every absent one.
     */
    public Object a(JsonReader jsonReader) throws IOException {
        // Each absent required field appends its name to this string. If arch and buildId are both
        // missing, the message becomes "Missing required properties: arch buildId", and an empty
        // string means the model can be built.
        String missing = "";
        switch (this.a) {
            case 17:
                jsonReader.beginObject();
                String arch = null;
                String buildId = null;
                String libraryName = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    // Calling getClass on the key throws NullPointerException if the name is null,
                    // before the switch on it.
                    key.getClass();
                    switch (key) {
                        case "libraryName":
                            libraryName = jsonReader.nextString();
                            // A field that is present but parses to null fails at once with
                            // NullPointerException, while a field that is absent is reported later
                            // as missing.
                            if (libraryName == null) {
                                throw new NullPointerException("Null libraryName");
                            }
                            break;
                        case "arch":
                            arch = jsonReader.nextString();
                            if (arch == null) {
                                throw new NullPointerException("Null arch");
                            }
                            break;
                        case "buildId":
                            buildId = jsonReader.nextString();
                            if (buildId == null) {
                                throw new NullPointerException("Null buildId");
                            }
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                if (arch == null) {
                    missing = " arch";
                }
                if (libraryName == null) {
                    missing = missing.concat(" libraryName");
                }
                if (buildId == null) {
                    missing = m0_2.n(missing, " buildId");
                }
                if (missing.isEmpty()) {
                    return new NativeLibraryInfo(arch, libraryName, buildId);
                }
                throw new IllegalStateException("Missing required properties:".concat(missing));
            case 18:
                jsonReader.beginObject();
                String filename = null;
                byte[] contents = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    key.getClass();
                    if (!key.equals("filename")) {
                        if (!key.equals("contents")) {
                            jsonReader.skipValue();
                        } else {
                            // Flag 2 is Base64.NO_WRAP, so the contents arrive as one unbroken
                            // Base64 string and are stored as raw bytes.
                            contents = Base64.decode(jsonReader.nextString(), 2);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                        }
                    } else {
                        filename = jsonReader.nextString();
                        if (filename == null) {
                            throw new NullPointerException("Null filename");
                        }
                    }
                }
                jsonReader.endObject();
                // The filename is checked before the contents, so a missing filename is listed
                // first in the message.
                if (filename == null) {
                    missing = " filename";
                }
                if (contents == null) {
                    missing = missing.concat(" contents");
                }
                if (missing.isEmpty()) {
                    return new LogFile(filename, contents);
                }
                throw new IllegalStateException("Missing required properties:".concat(missing));
            case 19:
                // Scalar fields go onto this builder, and build() is called once the outer object
                // closes.
                ConfigParameterBuilder builder = new ConfigParameterBuilder(4);
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    key.getClass();
                    switch (key) {
                        case "parameterKey":
                            String parameterKey = jsonReader.nextString();
                            if (parameterKey == null) {
                                throw new NullPointerException("Null parameterKey");
                            }
                            builder.parameterKey = parameterKey;
                            break;
                        case "templateVersion":
                            // templateVersion is read as a long and is not part of any
                            // missing-field check made here.
                            builder.templateVersion = jsonReader.nextLong();
                            break;
                        case "rolloutVariant":
                            // The nested rolloutVariant object is parsed inline. A missing
                            // rolloutId or variantId throws immediately, before the outer object's
                            // remaining keys are read.
                            jsonReader.beginObject();
                            String rolloutId = null;
                            String variantId = null;
                            while (jsonReader.hasNext()) {
                                String variantKey = jsonReader.nextName();
                                variantKey.getClass();
                                if (!variantKey.equals("variantId")) {
                                    if (!variantKey.equals("rolloutId")) {
                                        jsonReader.skipValue();
                                    } else {
                                        rolloutId = jsonReader.nextString();
                                        if (rolloutId == null) {
                                            throw new NullPointerException("Null rolloutId");
                                        }
                                    }
                                } else {
                                    variantId = jsonReader.nextString();
                                    if (variantId == null) {
                                        throw new NullPointerException("Null variantId");
                                    }
                                }
                            }
                            jsonReader.endObject();
                            // The nested check lists rolloutId before variantId, so when both are
                            // absent the message is "Missing required properties: rolloutId
                            // variantId".
                            String missingVariant = rolloutId == null ? " rolloutId" : "";
                            if (variantId == null) {
                                missingVariant = missingVariant.concat(" variantId");
                            }
                            if (missingVariant.isEmpty()) {
                                builder.rolloutVariant = new RolloutVariant(rolloutId, variantId);
                                break;
                            } else {
                                throw new IllegalStateException("Missing required properties:".concat(missingVariant));
                            }
                        case "parameterValue":
                            String parameterValue = jsonReader.nextString();
                            if (parameterValue == null) {
                                throw new NullPointerException("Null parameterValue");
                            }
                            builder.parameterValue = parameterValue;
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return builder.build();
            case 20:
                jsonReader.beginObject();
                Integer importance = null;
                String threadName = null;
                List frames = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    key.getClass();
                    switch (key) {
                        case "frames":
                            // Each element of the frames array is read by a new instance of kind
                            // 22, which a handles in its default branch.
                            frames = GenericJsonReader.readList(jsonReader, new i(22));
                            if (frames == null) {
                                throw new NullPointerException("Null frames");
                            }
                            break;
                        case "name":
                            threadName = jsonReader.nextString();
                            if (threadName == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        case "importance":
                            // nextInt returns a primitive, so importance can stay null only when
                            // the key never appears, and that is what the later check catches.
                            importance = jsonReader.nextInt();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Missing thread fields are listed in the order name, importance, frames,
                // regardless of their order in the JSON.
                String missingThread = threadName == null ? " name" : "";
                if (importance == null) {
                    missingThread = missingThread.concat(" importance");
                }
                if (frames == null) {
                    missingThread = m0_2.n(missingThread, " frames");
                }
                if (missingThread.isEmpty()) {
                    return new ThreadModel(threadName, importance, frames);
                }
                throw new IllegalStateException("Missing required properties:".concat(missingThread));
            case 21:
                jsonReader.beginObject();
                Long baseAddress = null;
                Long size = null;
                String imageName = null;
                String uuid = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    key.getClass();
                    switch (key) {
                        case "name":
                            imageName = jsonReader.nextString();
                            if (imageName == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        case "size":
                            size = jsonReader.nextLong();
                            break;
                        case "uuid":
                            // The uuid is Base64-decoded without line wrapping and turned into a
                            // String with CharsetConstants.charset. It is not required, so
                            // BinaryImageModel may receive a null uuid.
                            uuid = new String(Base64.decode(jsonReader.nextString(), 2), CharsetConstants.charset);
                            break;
                        case "baseAddress":
                            baseAddress = jsonReader.nextLong();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // baseAddress, size and name are required, and uuid is not, so an object without a
                // uuid still parses.
                String missingImage = baseAddress == null ? " baseAddress" : "";
                if (size == null) {
                    missingImage = missingImage.concat(" size");
                }
                if (imageName == null) {
                    missingImage = m0_2.n(missingImage, " name");
                }
                if (missingImage.isEmpty()) {
                    // The unboxing of baseAddress and size cannot meet null here, because both
                    // were checked just above.
                    return new BinaryImageModel(baseAddress.longValue(), size.longValue(), imageName, uuid);
                }
                throw new IllegalStateException("Missing required properties:".concat(missingImage));
            default:
                // Any kind outside 17 to 21, including 22 used for frame elements, returns
                // whatever GenericJsonReader.readValue reads.
                return GenericJsonReader.readValue(jsonReader);
        }
    }

    /**
     * Serializes the payload with the shared encoder into an in-memory stream and returns its
     * bytes. If encode throws IOException, the bytes written before the failure are returned,
     * possibly none.
     */
    @Override
    public Object apply(Object obj) {
        MessagePayload message = (MessagePayload) obj;
        // Throws NullPointerException on a null payload before any encoding starts.
        message.getClass();
        MessageEncoder messageEncoder = com.google.firebase.messaging.m_2.a;
        messageEncoder.getClass();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            messageEncoder.encode(message, byteArrayOutputStream);
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Kind 3 builds the Firestore component, and kinds 8 to 13 each call a different
     * FirebaseSessionsRegistrar factory. Every other kind falls to the AbtRegistrar factory, so a
     * wrong kind still yields an object, just of the wrong component.
     */
    @Override
    public Object b(ab.h0_2 componentContainer) {
        switch (this.a) {
            case 3:
                return FirestoreRegistrar.a(componentContainer);
            case 8:
                return FirebaseSessionsRegistrar.f(componentContainer);
            case 9:
                return FirebaseSessionsRegistrar.e(componentContainer);
            case 10:
                return FirebaseSessionsRegistrar.d(componentContainer);
            case 11:
                return FirebaseSessionsRegistrar.c(componentContainer);
            case 12:
                return FirebaseSessionsRegistrar.a(componentContainer);
            case 13:
                return FirebaseSessionsRegistrar.b(componentContainer);
            default:
                return AbtRegistrar.a(componentContainer);
        }
    }

    /**
     * Kind 0 scales the view uniformly, so an animated value of 0.5 halves both width and height.
     * Every other kind uses the same Float value as the view's alpha.
     */
    @Override
    public void c(ValueAnimator valueAnimator, View view) {
        switch (this.a) {
            case 0:
                Float f = (Float) valueAnimator.getAnimatedValue();
                view.setScaleX(f.floatValue());
                view.setScaleY(f.floatValue());
                return;
            default:
                view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }

    /**
     * Reports wall-clock time straight from System.currentTimeMillis, with no offset or caching.
     */
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Every kind does the same thing: it casts to CompletionEvent and null-checks it, so a wrong
     * type throws ClassCastException and null throws NullPointerException. No other work happens.
     */
    @Override
    public final void invoke(Object obj) {
        int kind = this.a;
        CompletionEvent completionEvent = (CompletionEvent) obj;
        switch (kind) {
            case 25:
                completionEvent.getClass();
                return;
            case 26:
                completionEvent.getClass();
                return;
            case 27:
                completionEvent.getClass();
                return;
            case 28:
                completionEvent.getClass();
                return;
            default:
                completionEvent.getClass();
                return;
        }
    }

    /**
     * Kind 14 sends the exception to ConnectHandler.onTaskFailure. Every other kind treats it as a
     * failure to fetch the WebSocket URL.
     */
    @Override
    public void onFailure(Exception exc) {
        switch (this.a) {
            case 14:
                ConnectHandler.onTaskFailure(exc);
                return;
            default:
                WebSocketHandler.onFetchUrlError(exc);
                return;
        }
    }

    /**
     * The kind is ignored, and the result is cast to PNPushAddChannelResult and passed with its
     * status to PubNubHandler.
     */
    @Override
    public void onResponse(Object obj, PNStatus pNStatus) {
        PubNubHandler.onPushChannelAdded((PNPushAddChannelResult) obj, pNStatus);
    }

    /**
     * The task is never inspected. Kind 4 always yields the boxed Integer 403, and every other
     * kind yields -1.
     */
    @Override
    public Object then(Task task) {
        switch (this.a) {
            case 4:
                return 403;
            default:
                return -1;
        }
    }
}
