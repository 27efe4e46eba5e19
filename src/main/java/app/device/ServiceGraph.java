/*
 * Builds Dagger providers around a component context, and the order of steps matters. The context
 * is wrapped as an instance factory. That factory is memoized twice, as component and as cache.
 * Those two feed a memoized ProviderFactory, which is stored under the Object.class key in a
 * one-entry map that CacheFactory turns into the scheduler.
 */
package app.device;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import javax.inject.Provider;

/**
 * Dependency wiring built from the component context.
 */
public final class ServiceGraph implements FeatureKey {
    public Provider component;
    public Factory delegate;
    public Provider scheduler;
    public Provider cache;
    public Provider mapper;

    public ServiceGraph(AppComponentContext shareScreenComponent) {
        wire(shareScreenComponent);
    }

    public final void wire(AppComponentContext shareScreenComponent) {
        // delegate must be assigned here before cache reads it on the next line; otherwise cache
        // would wrap null.
        component = DoubleCheck.provider(delegate = InstanceFactory.create(shareScreenComponent));
        cache = DoubleCheck.provider(delegate);
        // mapper is built inside this expression from component and cache, so it has to come after
        // both; the map has a single Object.class entry, matching builder(1).
        scheduler = DoubleCheck.provider(new CacheFactory(MapProviderFactory
                .builder(1)
                .put(Object.class, mapper = DoubleCheck.provider(new ProviderFactory(component, cache)))
                .build()
        ));
    }
}
