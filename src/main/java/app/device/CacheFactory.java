package app.device;

import java.util.Map;

import Ta.a_2;
import la.d_2;
import la.g_2;
import dagger.internal.Preconditions;

public final class CacheFactory implements d_2 {
    public final a_2 provider;

    public CacheFactory(g_2 provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        Map map = (Map) provider.get();
        // Wraps the map from provider in a new ComponentGraph on every call.
        return (ComponentGraph) Preconditions.checkNotNull(new ComponentGraph(map), "Cannot return null from a non-@Nullable @Provides method");
    }
}
