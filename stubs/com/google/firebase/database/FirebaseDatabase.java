// Stand-in for Firebase Realtime Database: one in-memory database for the process, started from seed.json;
// value events are posted to the main Looper, never delivered from inside the call that caused them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private long lastPushId;
    private final List<Watch> watches = new ArrayList<>();

    private static class Watch {
        Query query;
        ValueEventListener listener;
        Object seen;
        boolean fired, removed;
    }

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            root = DatabaseReference.plain(fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static FirebaseDatabase getInstance() {
        // Firebase's getInstance needs an initialized default FirebaseApp and throws
        // IllegalStateException without one; this stub needs no app and creates its instance on
        // first call.
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    String nextPushId() {
        // Push ids here are "-K" plus an 18-digit counter, so the first is -K000000000000000001
        // and the order is predictable. Firebase builds its 20-character ids from the time and
        // random characters.
        return String.format("-K%018d", ++lastPushId);
    }

    Object get(String path) {
        return find(root, path);
    }

    void write(String path, Object value) {
        root = put(root, split(path), 0, value);
        for (Watch watch : new ArrayList<>(watches)) post(watch);
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        Watch watch = new Watch();
        watch.query = query;
        watch.listener = listener;
        if (!once) watches.add(watch);
        post(watch);
    }

    // A removed listener gets no further events, not even those already posted.
    void unlisten(Query query, ValueEventListener listener) {
        for (Watch watch : new ArrayList<>(watches))
            if (watch.listener == listener && watch.query.path.equals(query.path)) {
                watch.removed = true;
                watches.remove(watch);
            }
    }

    private void post(final Watch watch) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value = watch.query.read();
                if (watch.removed || (watch.fired && Objects.equals(value, watch.seen))) return;
                watch.fired = true;
                watch.seen = value;
                watch.listener.onDataChange(new DataSnapshot(watch.query.key(), value));
            }
        });
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) parts.add(part);
        return parts;
    }

    static Object find(Object node, String path) {
        for (String part : split(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> parts, int i, Object value) {
        if (i == parts.size()) return value;
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(parts.get(i)), parts, i + 1, value);
        if (child == null) map.remove(parts.get(i));
        else map.put(parts.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) throws Exception {
        if (!(json instanceof JSONObject)) return json;
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(((JSONObject) json).get(key)));
        }
        return map;
    }
}
