package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory state of one server run, shared by all endpoints (Backend.store()). Named lists, maps
 * and counters are created on first use; a new run (stop, then start) begins empty. For example a
 * register endpoint may do {@code store.map("users").put(mobile, user)} and a favourite endpoint
 * {@code store.list("favorites:" + uid).add(vid)}. The returned collections are synchronized.
 */
public final class Store {
    private final Map<String, List<Object>> lists = new LinkedHashMap<>();
    private final Map<String, Map<Object, Object>> maps = new LinkedHashMap<>();
    private final Map<String, AtomicLong> counters = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> list(String name) {
        List<Object> list = lists.get(name);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<>());
            lists.put(name, list);
        }
        return (List<T>) list;
    }

    @SuppressWarnings("unchecked")
    public synchronized <K, V> Map<K, V> map(String name) {
        Map<Object, Object> map = maps.get(name);
        if (map == null) {
            map = Collections.synchronizedMap(new LinkedHashMap<>());
            maps.put(name, map);
        }
        return (Map<K, V>) map;
    }

    /** Next value of a counter: 1, 2, 3, ... (or start, start + 1, ... after the first call). */
    public synchronized long nextId(String name, long start) {
        AtomicLong counter = counters.get(name);
        if (counter == null) {
            counter = new AtomicLong(start - 1);
            counters.put(name, counter);
        }
        return counter.incrementAndGet();
    }

    public long nextId(String name) {
        return nextId(name, 1);
    }

    /** Forgets everything, as at the start of a run. */
    public synchronized void clear() {
        lists.clear();
        maps.clear();
        counters.clear();
    }
}
