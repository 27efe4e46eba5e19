/*
 * Dagger factory that builds a ComponentGraph from the map supplied by the given provider.
 */
package app.device;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

public final class CacheFactory implements Factory {
    public final Provider provider;

    public CacheFactory(MapProviderFactory provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // A new ComponentGraph is built on every get call; nothing is kept between calls.
        Map map = (Map) provider.get();
        return (ComponentGraph) Preconditions.checkNotNull(new ComponentGraph(map), "Cannot return null from a non-@Nullable @Provides method");
    }
}
