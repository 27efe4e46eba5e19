package spay.payment;

/**
 * Assembles a new SdkRepository on each get(). Because cardRepository is a
 * CardRepositoryProvider2, each call also gets a fresh CardRepository.
 */
public final class SdkRepositoryFactory implements la.d_2 {
    public final Ta.a_2 storageSource;
    public final Ta.a_2 dataSource;
    public final Ta.a_2 eventSinkSource;
    public final Ta.a_2 dataContractSource;
    public final Ta.a_2 cardRepository;
    public final Ta.a_2 featuresHandlerSource;
    public final Ta.a_2 sdkDependenciesSource;
    public final Ta.a_2 sessionHolderSource;

    public SdkRepositoryFactory(LocalStorageFactory storageSource, DataSourceFactory dataSource, Ta.a_2 eventSinkSource, Ta.a_2 dataContractSource, CardRepositoryProvider2 cardRepository, Ta.a_2 featuresHandlerSource, Ta.a_2 sdkDependenciesSource, Ta.a_2 sessionHolderSource) {
        this.storageSource = storageSource;
        this.dataSource = dataSource;
        this.eventSinkSource = eventSinkSource;
        this.dataContractSource = dataContractSource;
        this.cardRepository = cardRepository;
        this.featuresHandlerSource = featuresHandlerSource;
        this.sdkDependenciesSource = sdkDependenciesSource;
        this.sessionHolderSource = sessionHolderSource;
    }

    /**
     * All eight values are fetched and cast in field order. A source yielding the wrong type
     * throws ClassCastException before SdkRepository is built.
     */
    @Override
    public Object get() {
        LocalStorage storage = (LocalStorage) this.storageSource.get();
        DataSource dataSource = (DataSource) this.dataSource.get();
        EventSink eventSinkSource = (EventSink) this.eventSinkSource.get();
        SPayDataContract dataContractSource = (SPayDataContract) this.dataContractSource.get();
        CardRepository cardRepository = (CardRepository) this.cardRepository.get();
        FeaturesHandler featuresHandler = (FeaturesHandler) this.featuresHandlerSource.get();
        SdkDependencies sdkDependenciesSource = (SdkDependencies) this.sdkDependenciesSource.get();
        SessionHolder sessionHolderRepository = (SessionHolder) this.sessionHolderSource.get();
        return new SdkRepository(storage, dataSource, eventSinkSource, dataContractSource, cardRepository, featuresHandler, sdkDependenciesSource, sessionHolderRepository);
    }
}
