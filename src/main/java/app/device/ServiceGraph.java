package app.device;

/**
 * Dependency wiring built from the component context.
 */
public final class ServiceGraph implements FeatureKey {
    public Ta.a_2 component;
    public la.d_2 delegate;
    public Ta.a_2 scheduler;
    public Ta.a_2 cache;
    public Ta.a_2 mapper;

    public ServiceGraph(AppComponentContext shareScreenComponent) {
        wire(shareScreenComponent);
    }

    /**
     * delegate is assigned inside the first call and must come before the cache line, which reads
     * it. mapper needs both component and cache, so it is built last, inside scheduler's argument.
     */
    public final void wire(AppComponentContext shareScreenComponent) {
        component = la.c_2.a(delegate = la.e_2.a(shareScreenComponent));
        cache = la.c_2.a(delegate);
        scheduler = la.c_2.a(new CacheFactory(la.g_2
                .b(1)
                .c(Object.class, mapper = la.c_2.a(new ProviderFactory(component, cache)))
                .b()
        ));
    }
}
