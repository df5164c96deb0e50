// Stand-in for the Parse Android SDK (in-memory): ParseQuery, evaluated over the rows of the in-memory store.
// A dotted key ("emails.google") reads into a JSON object or map held under its first part.
package com.parse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ParseQuery<T extends ParseObject> {
    private final String className;
    private final List<Predicate<Map<String, Object>>> constraints = new ArrayList<>();
    private final List<String> includes = new ArrayList<>();
    private final List<String> descendingKeys = new ArrayList<>();
    private List<ParseQuery<T>> orQueries;
    /**
     * A limit of -1 means no limit, so find() returns every matching row. Parse Server returns at
     * most 100 rows when a query sets no limit.
     */
    private int limit = -1;

    public ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(Class<T> subclass) {
        return new ParseQuery<>(ParseObject.classNameOf(subclass));
    }

    public static <T extends ParseObject> ParseQuery<T> or(List<ParseQuery<T>> queries) {
        ParseQuery<T> query = new ParseQuery<>(queries.get(0).className);
        query.orQueries = new ArrayList<>(queries);
        return query;
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        // Here a stored list matches only when it equals the value as a whole. On Parse Server,
        // equality on an array key also matches a row whose array contains the value.
        return where(key, stored -> ParseObject.same(stored, value));
    }

    public ParseQuery<T> whereNotEqualTo(String key, Object value) {
        return where(key, stored -> !ParseObject.same(stored, value));
    }

    public ParseQuery<T> whereContainedIn(String key, Collection<?> values) {
        return where(key, stored -> contains(values, stored));
    }

    public ParseQuery<T> whereNotContainedIn(String key, Collection<?> values) {
        return where(key, stored -> !contains(values, stored));
    }

    public ParseQuery<T> whereStartsWith(String key, String prefix) {
        return where(key, stored -> stored instanceof String && ((String) stored).startsWith(prefix));
    }

    public ParseQuery<T> whereExists(String key) {
        return where(key, stored -> stored != null);
    }

    /**
     * fromRow follows only a pointer held directly under the key. The SDK also takes dotted paths
     * such as "a.b", which this stub leaves unfilled.
     */
    public ParseQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public ParseQuery<T> addDescendingOrder(String key) {
        descendingKeys.add(key);
        return this;
    }

    public ParseQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public List<T> find() throws ParseException {
        synchronized (ParseObject.TABLES) {
            List<T> objects = new ArrayList<>();
            for (Map<String, Object> row : rows()) {
                if (limit >= 0 && objects.size() >= limit) {
                    break;
                }
                @SuppressWarnings("unchecked") T object = (T) ParseObject.fromRow(className, row, includes);
                objects.add(object);
            }
            return objects;
        }
    }

    public T getFirst() throws ParseException {
        int wanted = limit;
        limit = 1;
        try {
            List<T> objects = find();
            if (objects.isEmpty()) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
            }
            return objects.get(0);
        } finally {
            limit = wanted;
        }
    }

    public T get(String objectId) throws ParseException {
        return whereEqualTo("objectId", objectId).getFirst();
    }

    public int count() throws ParseException {
        synchronized (ParseObject.TABLES) {
            return rows().size();
        }
    }

    public void findInBackground(FindCallback<T> callback) {
        Parse.inBackground(this::find, callback::done);
    }

    public void getFirstInBackground(GetCallback<T> callback) {
        Parse.inBackground(this::getFirst, callback::done);
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        Parse.inBackground(() -> get(objectId), callback::done);
    }

    public void countInBackground(CountCallback callback) {
        Parse.inBackground(this::count, (count, e) -> callback.done(count == null ? -1 : count, e));
    }

    private ParseQuery<T> where(String key, Predicate<Object> test) {
        constraints.add(row -> test.test(valueAt(row, key)));
        return this;
    }

    private boolean matches(Map<String, Object> row) {
        for (Predicate<Map<String, Object>> constraint : constraints) {
            if (!constraint.test(row)) {
                return false;
            }
        }
        if (orQueries == null) {
            return true;
        }
        for (ParseQuery<T> query : orQueries) {
            if (query.matches(row)) {
                return true;
            }
        }
        return false;
    }

    /** The matching rows, in order; the caller holds ParseObject.TABLES. */
    private List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : ParseObject.table(className).values()) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (String key : descendingKeys) {
            order = order.thenComparing((a, b) -> compare(valueAt(b, key), valueAt(a, key)));
        }
        rows.sort(order);
        return rows;
    }

    private static Object valueAt(Map<String, Object> row, String key) {
        String[] parts = key.split("\\.");
        Object value = row.get(parts[0]);
        for (int i = 1; i < parts.length && value != null; i++) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(parts[i])
                    : value instanceof Map ? ((Map<?, ?>) value).get(parts[i]) : null;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static boolean contains(Collection<?> values, Object stored) {
        for (Object value : values) {
            if (ParseObject.same(stored, value)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable<Object>) a).compareTo(b) : 0;
    }
}
