// Stand-in for Realm Java: an in-memory object store, one per app files directory.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<String, Realm> stores = new HashMap<>();
    private static Realm defaultInstance;

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        defaultInstance = stores.computeIfAbsent(context.getFilesDir().getAbsolutePath(), p -> new Realm());
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return defaultInstance;
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("Already in a transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a transaction");
        inTransaction = false;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        List<Object> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = null;
        for (Class<?> c = object.getClass(); c != null && key == null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        if (key != null) {
            Object value = read(object, key);
            for (int i = 0; i < table.size(); i++)
                if (Objects.equals(read(table.get(i), key), value)) {
                    table.set(i, object);
                    // The given object itself is stored and returned, not a managed copy.
                    return object;
                }
        }
        // Without a primary key the object is just appended; the library's copyToRealmOrUpdate
        // rejects such classes.
        table.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> items = new ArrayList<>();
        // The table is copied here, so later writes never reach this query, unlike live library
        // queries.
        for (Object o : tables.getOrDefault(clazz, new ArrayList<>())) items.add(clazz.cast(o));
        return new RealmQuery<>(items);
    }

    static Object read(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
            try {
                return read(object, c.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    private static Object read(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
