// Stand-in for Firebase Firestore's DocumentSnapshot (a document's data at one moment); not the real SDK.
package com.google.firebase.firestore;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.path.substring(reference.path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public <T> T get(String field, Class<T> valueType) {
        // Reads only a top-level key and casts, so a mismatched type throws; the SDK takes a
        // dot-separated field path and converts numbers.
        return data == null ? null : valueType.cast(data.get(field));
    }

    /** A new T filled by public field of the same name, else by bean setter; null if there is no document. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String key = e.getKey();
                Object value = e.getValue();
                Field field = publicField(valueType, key);
                if (field != null) {
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(object, value);
                    }
                    continue;
                }
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method m : valueType.getMethods()) {
                    // Needs the exact boxed type, so a Long never fills an int setter, and an
                    // unmatched key is dropped silently; the SDK converts numbers and logs a
                    // warning.
                    if (m.getName().equals(setter) && m.getParameterCount() == 1
                            && (value == null ? !m.getParameterTypes()[0].isPrimitive()
                            : boxed(m.getParameterTypes()[0]).isInstance(value))) {
                        m.invoke(object, value);
                        break;
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not map " + reference.path + " to " + valueType.getName(), e);
        }
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            int mod = field.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && ((DocumentSnapshot) o).reference.equals(reference)
                && Objects.equals(((DocumentSnapshot) o).data, data);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
