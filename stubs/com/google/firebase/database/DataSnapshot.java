// Stand-in for Firebase Realtime Database: the data at a path (or a query's children) when an event fired.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), FirebaseDatabase.find(value, path));
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    // A bean is built through its no-argument constructor, then its setters and public fields.
    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        // Any stored value becomes its String.valueOf text here, so a number or map reads back as
        // text, whereas the Firebase SDK throws a DatabaseException when the stored value is not a
        // string.
        if (type == String.class) return String.valueOf(value);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type.isInstance(value)) return value;
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                boolean set = false;
                for (Method method : type.getMethods())
                    if (method.getName().startsWith("set") && method.getName().length() > 3 && method.getParameterTypes().length == 1
                            && DatabaseReference.property(method.getName()).equals(entry.getKey())) {
                        method.invoke(bean, convert(entry.getValue(), method.getParameterTypes()[0]));
                        set = true;
                    }
                if (!set)
                    for (Field field : type.getFields())
                        if (field.getName().equals(entry.getKey())) field.set(bean, convert(entry.getValue(), field.getType()));
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
