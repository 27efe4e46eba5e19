// Part of the Firebase Realtime Database stand-in: one database's in-memory tree, its listeners and
// its writes. Nodes are immutable (a write copies the maps along its path), so a snapshot keeps the
// value it was made with. Events are queued and delivered in order on the main looper, as with the
// real SDK: a write's events come before its completion, after the writing code has run on (so a
// caller that writes and then updates its own state is heard in that order); a new listener's first
// event waits likewise (the caller has stored its listener handle by then). Events raised while
// others are being delivered follow them, so a listener that removes itself hears nothing more.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.internal.BeanMapper;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {
    static final BeanMapper MAPPER = new BeanMapper(Exclude.class);

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.equals(y) ? a.compareTo(b) : Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] pushSuffix = new int[12];

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean draining;

    // ---- paths and nodes

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static List<String> join(List<String> path, List<String> more) {
        List<String> out = new ArrayList<>(path);
        out.addAll(more);
        return Collections.unmodifiableList(out);
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof TreeMap)) return null;
            node = ((TreeMap<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || !key.matches("-?(0|[1-9][0-9]*)") || key.equals("-0")) return null;
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    /** A node as the app reads it: objects as HashMaps, array-like objects as ArrayLists. */
    static Object toJava(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> map = children(node);
        int max = -1;
        boolean arrayLike = true;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) { arrayLike = false; break; }
            max = Math.max(max, i);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) list.set(Integer.parseInt(e.getKey()), toJava(e.getValue()));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), toJava(e.getValue()));
        return out;
    }

    /** Plain data as a stored node: numbers normalised, lists keyed by index, server values resolved. */
    private Object toNode(Object plain, List<String> path, Object oldRoot) {
        if (plain instanceof Map && ((Map<?, ?>) plain).containsKey(".sv")) return serverValue(((Map<?, ?>) plain).get(".sv"), nodeAt(oldRoot, path));
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        if (plain instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
                // Firebase rejects keys that contain / . # $ [ or ]; this stub stores any string
                // key as it stands.
                put(out, (String) e.getKey(), toNode(e.getValue(), join(path, Collections.singletonList((String) e.getKey())), oldRoot));
            }
            return out.isEmpty() ? null : out;
        }
        if (plain instanceof List) {
            List<?> list = (List<?>) plain;
            for (int i = 0; i < list.size(); i++) {
                put(out, String.valueOf(i), toNode(list.get(i), join(path, Collections.singletonList(String.valueOf(i))), oldRoot));
            }
            return out.isEmpty() ? null : out;
        }
        if (plain instanceof Number) return number((Number) plain);
        return plain;
    }

    private static void put(TreeMap<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static Object number(Number n) {
        if (n instanceof Long) return n;
        if (n instanceof Integer || n instanceof Short || n instanceof Byte) return n.longValue();
        double d = n.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) < 9.2e18 && !(d == 0 && 1 / d < 0)) return (long) d;
        return d;
    }

    private static Object serverValue(Object op, Object existing) {
        // The time comes from the device clock here, whereas Firebase's server sets the stored
        // value to its own time.
        if ("timestamp".equals(op)) return System.currentTimeMillis();
        if (op instanceof Map && ((Map<?, ?>) op).get("increment") instanceof Number) {
            Number delta = (Number) ((Map<?, ?>) op).get("increment");
            if (!(existing instanceof Number)) return number(delta);
            Number old = (Number) existing;
            if (old instanceof Long && delta instanceof Long) {
                long a = old.longValue(), b = delta.longValue(), sum = a + b;
                if (((a ^ sum) & (b ^ sum)) >= 0) return sum;
            }
            return number(old.doubleValue() + delta.doubleValue());
        }
        throw new DatabaseException("Invalid server value: " + op);
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(children(node));
        put(map, path.get(i), setAt(map.remove(path.get(i)), path, i + 1, value));
        return map.isEmpty() ? null : map;
    }

    // ---- reads and writes

    synchronized Object view(Query query) {
        Object node = nodeAt(root, query.path);
        if (!(node instanceof TreeMap) || (query.endAt == null && query.limitToLast == null)) return node;
        NavigableMap<String, Object> map = children(node);
        if (query.endAt != null) map = map.headMap(query.endAt, true);
        TreeMap<String, Object> out = new TreeMap<>(map);
        while (query.limitToLast != null && out.size() > query.limitToLast) out.pollFirstEntry();
        return out.isEmpty() ? null : out;
    }

    /** Writes each plain value at its path, as one change. */
    Task<Void> write(List<List<String>> paths, List<Object> values, DatabaseReference.CompletionListener listener, DatabaseReference ref) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        synchronized (this) {
            Object old = root, now = root;
            for (int i = 0; i < paths.size(); i++) now = setAt(now, paths.get(i), 0, toNode(values.get(i), paths.get(i), old));
            root = now;
            for (Registration r : registrations) r.collect();
            queue.add(() -> {
                done.setResult(null);
                if (listener != null) listener.onComplete(null, ref);
            });
        }
        drainOnMainLooper();
        return done.getTask();
    }

    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            for (int i = pushSuffix.length - 1; i >= 0 && ++pushSuffix[i] == PUSH_CHARS.length(); i--) pushSuffix[i] = 0;
        } else {
            lastPushTime = now;
            for (int i = 0; i < pushSuffix.length; i++) pushSuffix[i] = random.nextInt(PUSH_CHARS.length());
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= PUSH_CHARS.length()) key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
        for (int i = 0; i < pushSuffix.length; i++) key[8 + i] = PUSH_CHARS.charAt(pushSuffix[i]);
        return new String(key);
    }

    // ---- listeners

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        synchronized (this) {
            if (once) {
                queue.add(() -> listener.onDataChange(new DataSnapshot(query.getRef(), view(query))));
            } else {
                Registration r = new ValueRegistration(query, listener);
                registrations.add(r);
                r.collect();
            }
        }
        drainOnMainLooper();
    }

    void addChildListener(Query query, ChildEventListener listener) {
        synchronized (this) {
            Registration r = new ChildRegistration(query, listener);
            registrations.add(r);
            r.collect();
        }
        drainOnMainLooper();
    }

    synchronized void removeListener(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.query.path.equals(query.path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void drainOnMainLooper() {
        new Handler(Looper.getMainLooper()).post(this::drain);
    }

    private void drain() {
        synchronized (this) {
            if (draining) return;
            draining = true;
        }
        boolean emptied = false;
        try {
            while (true) {
                Runnable event;
                synchronized (this) {
                    event = queue.poll();
                    if (event == null) {
                        draining = false;
                        emptied = true;
                        return;
                    }
                }
                event.run();
            }
        } finally {
            if (!emptied) synchronized (this) { draining = false; }
        }
    }

    private abstract class Registration {
        final Query query;
        final Object listener;
        boolean active = true;
        Object last;
        boolean seen;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Queues the events that tell the listener how the query's view changed since it last heard. */
        void collect() {
            Object now = view(query);
            if (seen && Objects.equals(now, last)) return;
            Object before = last;
            boolean first = !seen;
            last = now;
            seen = true;
            events(first, before, now);
        }

        void post(Runnable event) {
            queue.add(() -> { if (active) event.run(); });
        }

        abstract void events(boolean first, Object before, Object now);
    }

    private final class ValueRegistration extends Registration {
        ValueRegistration(Query query, ValueEventListener listener) { super(query, listener); }

        @Override void events(boolean first, Object before, Object now) {
            DataSnapshot snapshot = new DataSnapshot(query.getRef(), now);
            post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
        }
    }

    private final class ChildRegistration extends Registration {
        ChildRegistration(Query query, ChildEventListener listener) { super(query, listener); }

        @Override void events(boolean first, Object before, Object now) {
            ChildEventListener l = (ChildEventListener) listener;
            TreeMap<String, Object> old = children(before), current = children(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (current.containsKey(e.getKey())) continue;
                DataSnapshot snapshot = snapshot(e.getKey(), e.getValue());
                post(() -> l.onChildRemoved(snapshot));
            }
            String previous = null;
            // Firebase raises all of a change's onChildAdded events before any of its
            // onChildChanged events; this loop posts the two kinds mixed together in key order.
            for (Map.Entry<String, Object> e : current.entrySet()) {
                DataSnapshot snapshot = snapshot(e.getKey(), e.getValue());
                String after = previous;
                if (!old.containsKey(e.getKey())) post(() -> l.onChildAdded(snapshot, after));
                else if (!Objects.equals(old.get(e.getKey()), e.getValue())) post(() -> l.onChildChanged(snapshot, after));
                previous = e.getKey();
            }
        }

        private DataSnapshot snapshot(String key, Object value) {
            return new DataSnapshot(query.getRef().child(key), value);
        }
    }
}
