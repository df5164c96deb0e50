// Stand-in for the Parse Android SDK (in-memory): ParseObject, and the store that holds one table per class name.
// A table row is a map of stored values (pointers held as data-less objects) plus objectId/createdAt/updatedAt.
package com.parse;

import com.parse.boltsinternal.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ParseObject {
    /** The store: class name -> object id -> row. Every read or write of it holds this lock. */
    static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();
    private static final List<String> RESERVED = Arrays.asList("objectId", "createdAt", "updatedAt");
    private static final Map<String, Class<? extends ParseObject>> SUBCLASSES = new ConcurrentHashMap<>();
    private static final ThreadLocal<Set<ParseObject>> SAVING = ThreadLocal.withInitial(HashSet::new);
    private static final Random RANDOM = new Random();
    private static final int SET = 0, DELETE = 1, INCREMENT = 2, ADD_UNIQUE = 3;

    static {
        SUBCLASSES.put("_User", ParseUser.class);
        SUBCLASSES.put("_Installation", ParseInstallation.class);
    }

    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private boolean dataAvailable = true;
    /** The values get() answers: the last fetched or saved state with the unsaved changes applied. */
    private final Map<String, Object> estimated = new HashMap<>();
    /** Unsaved changes by key: {kind, argument}. */
    private final Map<String, Object[]> operations = new HashMap<>();

    protected ParseObject() {
        className = classNameOf(getClass());
    }

    public ParseObject(String className) {
        this.className = className;
    }

    public static void registerSubclass(Class<? extends ParseObject> subclass) {
        SUBCLASSES.put(classNameOf(subclass), subclass);
    }

    public static ParseObject create(String className) {
        Class<? extends ParseObject> subclass = SUBCLASSES.get(className);
        if (subclass == null) {
            return new ParseObject(className);
        }
        try {
            return subclass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + subclass, e);
        }
    }

    public static ParseObject createWithoutData(String className, String objectId) {
        ParseObject object = create(className);
        object.objectId = objectId;
        object.dataAvailable = false;
        return object;
    }

    static String classNameOf(Class<?> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No ParseClassName annotation provided on " + subclass);
        }
        return name.value();
    }

    public String getClassName() {
        return className;
    }

    public synchronized String getObjectId() {
        return objectId;
    }

    public synchronized Date getCreatedAt() {
        return createdAt;
    }

    public synchronized Date getUpdatedAt() {
        return updatedAt;
    }

    public synchronized boolean isDataAvailable() {
        return dataAvailable;
    }

    // ----- values -----

    public synchronized Object get(String key) {
        if (!dataAvailable) {
            throw new IllegalStateException("get() called on an object with no data: " + className + " " + objectId + " (key " + key + ")");
        }
        Object value = estimated.get(key);
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public Date getDate(String key) {
        Object value = get(key);
        return value instanceof Date ? (Date) value : null;
    }

    public ParseObject getParseObject(String key) {
        Object value = get(key);
        return value instanceof ParseObject ? (ParseObject) value : null;
    }

    public ParseFile getParseFile(String key) {
        Object value = get(key);
        return value instanceof ParseFile ? (ParseFile) value : null;
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public synchronized void put(String key, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value may not be null.");
        }
        estimated.put(key, value);
        operations.put(key, new Object[]{SET, value});
    }

    public synchronized void remove(String key) {
        estimated.remove(key);
        operations.put(key, new Object[]{DELETE, null});
    }

    public synchronized void increment(String key, Number amount) {
        Object current = estimated.get(key);
        Number sum = add(current instanceof Number ? (Number) current : 0, amount);
        estimated.put(key, sum);
        Object[] pending = operations.get(key);
        if (pending == null) {
            operations.put(key, new Object[]{INCREMENT, amount});
        } else if ((int) pending[0] == INCREMENT) {
            pending[1] = add((Number) pending[1], amount);
        } else {
            operations.put(key, new Object[]{SET, sum});
        }
    }

    public synchronized void addUnique(String key, Object value) {
        List<Object> list = listOf(estimated.get(key));
        if (!containsSame(list, value)) {
            list.add(value);
        }
        estimated.put(key, list);
        Object[] pending = operations.get(key);
        if (pending == null) {
            operations.put(key, new Object[]{ADD_UNIQUE, new ArrayList<>(Collections.singletonList(value))});
        } else if ((int) pending[0] == ADD_UNIQUE) {
            List<Object> values = listOf(pending[1]);
            if (!containsSame(values, value)) {
                values.add(value);
            }
            pending[1] = values;
        } else {
            operations.put(key, new Object[]{SET, list});
        }
    }

    // ----- save, fetch, delete -----

    public final void save() throws ParseException {
        Set<ParseObject> saving = SAVING.get();
        saving.add(this);
        try {
            List<Object> values;
            synchronized (this) {
                values = new ArrayList<>(estimated.values());
            }
            for (Object value : values) {
                saveChildren(value);
            }
            synchronized (TABLES) {
                synchronized (this) {
                    saveToStore();
                }
            }
        } finally {
            saving.remove(this);
        }
    }

    /** Saves the unsaved objects and files this value holds, as the real SDK does before the parent. */
    private static void saveChildren(Object value) throws ParseException {
        if (value instanceof ParseObject) {
            ParseObject child = (ParseObject) value;
            boolean unsaved;
            synchronized (child) {
                unsaved = child.objectId == null || !child.operations.isEmpty();
            }
            if (unsaved && !SAVING.get().contains(child)) {
                child.save();
            }
        } else if (value instanceof ParseFile) {
            if (((ParseFile) value).getUrl() == null) {
                ((ParseFile) value).save();
            }
        } else if (value instanceof Collection || value instanceof Map) {
            for (Object item : value instanceof Map ? ((Map<?, ?>) value).values() : (Collection<?>) value) {
                saveChildren(item);
            }
        }
    }

    private void saveToStore() throws ParseException {
        Map<String, Map<String, Object>> table = table(className);
        boolean isNew = objectId == null;
        if (!isNew && !table.containsKey(objectId)) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
        }
        Map<String, Object> row = isNew ? new HashMap<>() : new HashMap<>(table.get(objectId));
        Set<String> setLocally = new HashSet<>();
        for (Map.Entry<String, Object[]> entry : operations.entrySet()) {
            String key = entry.getKey();
            Object argument = entry.getValue()[1];
            switch ((int) entry.getValue()[0]) {
                case SET:
                    row.put(key, toStored(argument));
                    setLocally.add(key);
                    break;
                case DELETE:
                    row.remove(key);
                    break;
                case INCREMENT:
                    Object current = row.get(key);
                    row.put(key, add(current instanceof Number ? (Number) current : 0, (Number) argument));
                    break;
                default:
                    List<Object> list = listOf(row.get(key));
                    for (Object item : (List<?>) argument) {
                        Object stored = toStored(item);
                        if (!containsSame(list, stored)) {
                            list.add(stored);
                        }
                    }
                    row.put(key, list);
            }
        }
        Date now = new Date();
        if (isNew) {
            String id;
            do {
                id = newId(10);
            } while (table.containsKey(id));
            row.put("objectId", id);
            row.put("createdAt", now);
            // Only a new object goes through the before-save hook here. Parse Server also runs a
            // beforeSave trigger when an existing object is updated.
            ParseCloud.beforeSave(className, row);
        }
        row.put("updatedAt", now);
        table.put((String) row.get("objectId"), row);
        operations.clear();
        mergeRow(row, setLocally);
    }

    public final <T extends ParseObject> T fetch() throws ParseException {
        synchronized (TABLES) {
            String id = getObjectId();
            Map<String, Object> row = id == null ? null : table(className).get(id);
            if (row == null) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
            }
            synchronized (this) {
                mergeRow(row, Collections.emptySet());
            }
        }
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    public final <T extends ParseObject> T fetchIfNeeded() throws ParseException {
        return isDataAvailable() ? this.<T>self() : fetch();
    }

    public final Task<Void> saveInBackground() {
        return Parse.inBackground(() -> {
            save();
            return null;
        }, null);
    }

    public final void saveInBackground(SaveCallback callback) {
        Parse.inBackground(() -> {
            save();
            return null;
        }, (result, e) -> callback.done(e));
    }

    public final <T extends ParseObject> void fetchInBackground(GetCallback<T> callback) {
        Parse.inBackground(this::<T>fetch, callback::done);
    }

    public final <T extends ParseObject> void fetchIfNeededInBackground(GetCallback<T> callback) {
        Parse.inBackground(this::<T>fetchIfNeeded, callback::done);
    }

    public final void delete() throws ParseException {
        synchronized (TABLES) {
            String id = getObjectId();
            if (id == null || table(className).remove(id) == null) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
            }
        }
    }

    public final void deleteInBackground(DeleteCallback callback) {
        Parse.inBackground(() -> {
            delete();
            return null;
        }, (result, e) -> callback.done(e));
    }

    @SuppressWarnings("unchecked")
    private <T extends ParseObject> T self() {
        return (T) this;
    }

    // ----- the store -----

    /** The table of a class; the caller holds TABLES. */
    static Map<String, Map<String, Object>> table(String className) {
        return TABLES.computeIfAbsent(className, name -> new LinkedHashMap<>());
    }

    /** An object made from a row, with the pointers named by includes filled from their tables; the caller holds TABLES. */
    static ParseObject fromRow(String className, Map<String, Object> row, List<String> includes) {
        ParseObject object = create(className);
        object.mergeRow(row, Collections.emptySet());
        for (String key : includes) {
            if (row.get(key) instanceof ParseObject) {
                ParseObject pointer = (ParseObject) row.get(key);
                Map<String, Object> target = table(pointer.className).get(pointer.objectId);
                if (target != null) {
                    object.estimated.put(key, fromRow(pointer.className, target, Collections.emptyList()));
                }
            }
        }
        return object;
    }

    /** Takes the stored state, keeping the local value of the keys in keep and of the unsaved keys. */
    private void mergeRow(Map<String, Object> row, Set<String> keep) {
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        updatedAt = (Date) row.get("updatedAt");
        dataAvailable = true;
        estimated.keySet().removeIf(key -> !row.containsKey(key) && !operations.containsKey(key));
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            String key = entry.getKey();
            if (!RESERVED.contains(key) && !keep.contains(key) && !operations.containsKey(key)) {
                estimated.put(key, fromStored(entry.getValue(), estimated.get(key)));
            }
        }
    }

    /** A value as the store keeps it: pointers for objects, copies of mutable values. */
    private static Object toStored(Object value) {
        if (value instanceof ParseObject) {
            ParseObject object = (ParseObject) value;
            if (object.getObjectId() == null) {
                throw new IllegalStateException("unable to encode an association with an unsaved ParseObject");
            }
            return createWithoutData(object.className, object.getObjectId());
        }
        if (value instanceof Collection || value instanceof Map) {
            return convert(value, false);
        }
        return copy(value);
    }

    /** A stored value as an object holds it; a pointer to the object local already holds stays that object. */
    private static Object fromStored(Object value, Object local) {
        if (value instanceof ParseObject) {
            ParseObject pointer = (ParseObject) value;
            if (local instanceof ParseObject && same(local, pointer)) {
                return local;
            }
            return createWithoutData(pointer.className, pointer.objectId);
        }
        if (value instanceof Collection || value instanceof Map) {
            return convert(value, true);
        }
        return copy(value);
    }

    private static Object convert(Object value, boolean fromStore) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), fromStore ? fromStored(entry.getValue(), null) : toStored(entry.getValue()));
            }
            return map;
        }
        List<Object> list = new ArrayList<>();
        for (Object item : (Collection<?>) value) {
            list.add(fromStore ? fromStored(item, null) : toStored(item));
        }
        return list;
    }

    private static Object copy(Object value) {
        try {
            if (value instanceof JSONObject) {
                return new JSONObject(value.toString());
            }
            if (value instanceof JSONArray) {
                return new JSONArray(value.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    /** Equality as the store sees it: objects by class and id, numbers by value. */
    synchronized Map<String, Object> fields() {
        return new HashMap<>(estimated);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof ParseObject && b instanceof ParseObject) {
            ParseObject x = (ParseObject) a, y = (ParseObject) b;
            return x.className.equals(y.className) && Objects.equals(x.getObjectId(), y.getObjectId());
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static boolean containsSame(List<Object> list, Object value) {
        for (Object item : list) {
            if (same(item, value)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> listOf(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(((JSONArray) value).opt(i));
            }
        }
        return list;
    }

    private static Number add(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return a.doubleValue() + b.doubleValue();
        }
        long sum = a.longValue() + b.longValue();
        return sum == (int) sum ? (Number) (int) sum : (Number) sum;
    }

    static String newId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        synchronized (RANDOM) {
            for (int i = 0; i < length; i++) {
                id.append(chars.charAt(RANDOM.nextInt(chars.length())));
            }
        }
        return id.toString();
    }
}
