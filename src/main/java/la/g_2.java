package la;

import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A provider of a map of providers, in the order they were put (a map multibinding). */
public final class g_2<K, V> implements d_2<Map<K, Ta.a_2<V>>> {
    private final Map<K, Ta.a_2<V>> map;

    private g_2(Map<K, Ta.a_2<V>> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    public static <K, V> a<K, V> b(int size) {
        return new a<>(size);
    }

    @Override
    public Map<K, Ta.a_2<V>> get() {
        return map;
    }

    /** Builder. */
    public static final class a<K, V> {
        private final LinkedHashMap<K, Ta.a_2<V>> map;

        a(int size) {
            map = new LinkedHashMap<>(size);
        }

        public a<K, V> c(K key, Ta.a_2<V> provider) {
            map.put(Preconditions.checkNotNull(key, "key"), Preconditions.checkNotNull(provider, "provider"));
            return this;
        }

        public g_2<K, V> b() {
            return new g_2<>(map);
        }
    }
}
