// Stand-in for Firebase Realtime Database: a read of one path, optionally ordered by a child, bounded and limited.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private String orderBy, start, end;
    private int limit;

    Query(String path) {
        this.path = path;
    }

    public Query orderByChild(String name) {
        Query query = copy();
        // A second orderByChild call simply replaces the first here, whereas Firebase throws when
        // one query is given two orderings.
        query.orderBy = name;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.start = value;
        query.end = value;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        // Zero or a negative limit is kept here, and zero means no limit at all, whereas Firebase
        // throws IllegalArgumentException for any limit that is not positive.
        query.limit = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unlisten(this, listener);
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderBy = orderBy;
        query.start = start;
        query.end = end;
        query.limit = limit;
        return query;
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    Object read() {
        Object value = FirebaseDatabase.getInstance().get(path);
        if (!(value instanceof Map) || (orderBy == null && start == null && end == null && limit == 0)) return value;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) children.sort(new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                // Children with equal values, and all map values, keep the map's own iteration
                // order here, whereas Firebase breaks such ties by key.
                return Query.compare(sortValue(a), sortValue(b));
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            Object sortValue = sortValue(child);
            if ((start == null || compare(sortValue, start) >= 0) && (end == null || compare(sortValue, end) <= 0))
                result.put(child.getKey(), child.getValue());
        }
        while (limit > 0 && result.size() > limit) result.remove(result.keySet().iterator().next());
        return result.isEmpty() ? null : result;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return orderBy == null ? child.getKey() : FirebaseDatabase.find(child.getValue(), orderBy);
    }

    // Missing first, then booleans, numbers, strings, maps.
    private static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0 || a == null || a instanceof Map) return byType;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        return ((String) a).compareTo((String) b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
