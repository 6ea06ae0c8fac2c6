// Stand-in for Firebase Realtime Database: a path in the in-memory database; writes store plain values
// (String, Long, Double, Boolean, maps) and beans as maps of their public fields and getters.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(String.join("/", FirebaseDatabase.split(this.path + "/" + path)));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.getInstance().nextPushId());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, plain(value));
        // The value is already in memory when this returns and the task is complete with a null
        // result, unlike the Firebase SDK, whose task completes only once the server confirms the
        // write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                    map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            } else {
                for (Field field : value.getClass().getFields())
                    if (!Modifier.isStatic(field.getModifiers())) map.put(field.getName(), plain(field.get(value)));
                for (Method method : value.getClass().getMethods())
                    if (method.getName().startsWith("get") && method.getName().length() > 3 && method.getParameterTypes().length == 0
                            && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class)
                        map.put(property(method.getName()), plain(method.invoke(value)));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        map.values().removeIf(v -> v == null);
        return map.isEmpty() ? null : map;
    }

    // getPhN -> phN, getbG -> bG, setdID -> dID
    static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }
}
