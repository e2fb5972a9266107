// Stand-in for Realm's query (Realm's core cannot load on this host): filters the objects that
// Realm.where found by their field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;

public class RealmQuery<E> {
    private final Class<E> type;
    private final RealmResults<E> results;

    RealmQuery(Class<E> type, RealmResults<E> results) {
        this.type = type;
        this.results = results;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = Realm.field(type, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        results.removeIf(object -> !Objects.equals(Realm.value(field, object), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return results;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
