// Stand-in for Realm Java: filters and sorts stored objects by reading their fields.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final List<E> source;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private String sortField;

    RealmQuery(List<E> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return filter(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return filter(field, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return filter(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return filter(field, v -> v != null && ((Number) v).longValue() > value);
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> result = new ArrayList<>();
        for (E item : source)
            if (filters.stream().allMatch(f -> f.test(item))) result.add(item);
        if (sortField != null)
            result.sort((a, b) -> compare(Realm.read(a, sortField), Realm.read(b, sortField)));
        // Returns a fixed list, whereas library results are live and update with later writes.
        return new RealmResults<>(result);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> filter(String field, Predicate<Object> test) {
        filters.add(o -> test.test(Realm.read(o, field)));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    private static boolean sameNumber(Object a, Number b) {
        if (a == null || b == null) return a == b;
        return ((Number) a).longValue() == b.longValue();
    }
}
