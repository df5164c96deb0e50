// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore): documents are kept in
// memory by path ("users/abc", "users/abc/profile/metrics"); numbers are stored as Long/Double as Firestore returns
// them; snapshot listeners get the document on the main thread when they are added and after each write to it.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), data == null ? null : copy(data));
    }

    synchronized QuerySnapshot readCollection(String collectionPath) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(collectionPath + "/") && path.indexOf('/', collectionPath.length() + 1) < 0) {
                found.add(new QueryDocumentSnapshot(path.substring(collectionPath.length() + 1), copy(entry.getValue())));
            }
        }
        return new QuerySnapshot(found);
    }

    /** Stores data (null deletes); with merge, nested maps are merged field by field. */
    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> stored = documents.get(path);
        if (data == null) {
            documents.remove(path);
        } else if (merge && stored != null) {
            merge(stored, copy(data));
        } else {
            documents.put(path, copy(data));
        }
        List<EventListener<DocumentSnapshot>> registered = listeners.get(path);
        if (registered != null) {
            for (EventListener<DocumentSnapshot> listener : registered) deliver(path, listener);
        }
    }

    /** Sets each dotted field path ("flags.devMode") of an existing document. */
    synchronized boolean update(String path, Map<String, Object> fields) {
        Map<String, Object> stored = documents.get(path);
        if (stored == null) return false;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String[] names = field.getKey().split("\\.");
            Map<String, Object> parent = stored;
            for (int i = 0; i < names.length - 1; i++) {
                Object child = parent.get(names[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    parent.put(names[i], child);
                }
                parent = (Map<String, Object>) child;
            }
            parent.put(names[names.length - 1], value(field.getValue()));
        }
        write(path, stored, false);
        return true;
    }

    synchronized ListenerRegistration listen(String path, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> registered = listeners.get(path);
        if (registered == null) listeners.put(path, registered = new ArrayList<>());
        registered.add(listener);
        deliver(path, listener);
        List<EventListener<DocumentSnapshot>> list = registered;
        return () -> {
            synchronized (FirebaseFirestore.this) {
                list.remove(listener);
            }
        };
    }

    private void deliver(String path, EventListener<DocumentSnapshot> listener) {
        DocumentSnapshot snapshot = read(path);
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean live;
            synchronized (FirebaseFirestore.this) {
                live = listeners.get(path).contains(listener);
            }
            if (live) listener.onEvent(snapshot, null);
        });
    }

    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object old = into.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) copy.put(String.valueOf(entry.getKey()), value(entry.getValue()));
        return copy;
    }

    /** A deep copy with Firestore's number types: whole numbers as Long, others as Double. */
    private static Object value(Object value) {
        // FieldValue sentinels such as delete() or serverTimestamp() are stored as they are here,
        // while Firestore applies them; lists inside lists are kept and map keys are turned into
        // strings, where Firestore rejects both.
        if (value instanceof Map) return copy((Map<?, ?>) value);
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(value(item));
            return list;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Number) value).doubleValue();
        return value;
    }
}
