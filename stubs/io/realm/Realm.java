// Stand-in for Realm (its AAR holds only Android native libraries, so its core cannot load on this
// host): an in-memory store with the members that the app calls. Each realm file (the folder that
// init takes from the context, and the configuration's name) keeps its objects for the life of the
// process, so every Realm of one file sees the same data. Objects are kept as handed in, one per
// @PrimaryKey value; schema versions and migrations have no meaning here.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static File directory;
    private static final Map<String, Map<Class<?>, Map<Object, Object>>> files = new HashMap<>();

    private final Map<Class<?>, Map<Object, Object>> tables;
    private boolean inTransaction;

    private Realm(Map<Class<?>, Map<Object, Object>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(files.computeIfAbsent(configuration.path, path -> new HashMap<>()));
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction.");
        }
        inTransaction = false;
    }

    /**
     * Stores the object, replacing the one with the same primary key value.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Field primaryKey = field(object.getClass(), null);
        if (primaryKey == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key.");
        }
        synchronized (tables) {
            tables.computeIfAbsent(object.getClass(), type -> new LinkedHashMap<>()).put(value(primaryKey, object), object);
        }
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        RealmList<E> stored = new RealmList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        RealmResults<E> all = new RealmResults<>();
        synchronized (tables) {
            for (Object object : tables.getOrDefault(type, Map.of()).values()) {
                all.add(type.cast(object));
            }
        }
        return new RealmQuery<>(type, all);
    }

    /**
     * The field of that name, or with a null name the @PrimaryKey field; null when there is none.
     */
    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (name == null ? field.isAnnotationPresent(PrimaryKey.class) : field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
