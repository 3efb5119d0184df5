// Stand-in for Firebase Firestore's Query (filters, order, cursor and limit over one collection); not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(firestore, path);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.orderDirections.addAll(orderDirections);
        q.startAfter = startAfter;
        q.limit = limit;
        return q;
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        Query q = copy();
        q.filters.add(filter);
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        // An Integer 1 and a Long 1 differ under Objects.equals; the SDK matches numbers by value.
        return where(data -> data.containsKey(field) && Objects.equals(data.get(field), value));
    }

    public Query whereArrayContains(String field, Object value) {
        return where(data -> data.get(field) instanceof List && ((List<?>) data.get(field)).contains(value));
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        // Any value is accepted, and a negative one means no limit; the SDK throws
        // IllegalArgumentException for a limit that is not positive.
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist for startAfter().");
        }
        Query q = copy();
        q.startAfter = snapshot;
        return q;
    }

    public Task<QuerySnapshot> get() {
        // Completes at once; the SDK's task completes only after its read.
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this::snapshot, listener);
    }

    /** Runs the query: documents directly in this collection that pass every filter and have every ordered field. */
    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.documents.entrySet()) {
            String docPath = e.getKey();
            Map<String, Object> data = e.getValue();
            if (docPath.lastIndexOf('/') != path.length() || !docPath.startsWith(path + "/")
                    || !filters.stream().allMatch(f -> f.test(data))
                    || !data.keySet().containsAll(orderFields)) {
                continue;
            }
            result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, docPath), data));
        }
        Comparator<DocumentSnapshot> order = order();
        result.sort(order);
        if (startAfter != null) {
            result.removeIf(doc -> order.compare(doc, startAfter) <= 0);
        }
        if (limit >= 0 && result.size() > limit) {
            result.subList((int) limit, result.size()).clear();
        }
        return new QuerySnapshot(result);
    }

    /** By each orderBy field, then by document id in the direction of the last orderBy. */
    private Comparator<DocumentSnapshot> order() {
        return (a, b) -> {
            for (int i = 0; i < orderFields.size(); i++) {
                int c = compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
                if (c != 0) {
                    return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
                }
            }
            int c = a.getId().compareTo(b.getId());
            boolean descending = !orderDirections.isEmpty()
                    && orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
            return descending ? -c : c;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Values of different types are ordered by Java class name, not by the SDK's fixed order
        // of types (null, booleans, numbers, timestamps, strings, and so on).
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
