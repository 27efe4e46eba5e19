/*
 * Dagger factory that builds a new SdkRepository on every get() from eight providers. It asks each
 * provider once, in field order, and passes the cast results in that same order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SdkRepositoryFactory implements Factory {
    public final Provider storageSource;
    public final Provider dataSource;
    public final Provider eventSinkSource;
    public final Provider dataContractSource;
    public final Provider cardRepository;
    public final Provider featuresHandlerSource;
    public final Provider sdkDependenciesSource;
    public final Provider sessionHolderSource;

    /**
     * storageSource, dataSource and cardRepository must be the concrete LocalStorageFactory,
     * DataSourceFactory and CardRepositoryProvider2; the other five parameters accept any
     * Provider.
     */
    public SdkRepositoryFactory(LocalStorageFactory storageSource, DataSourceFactory dataSource, Provider eventSinkSource, Provider dataContractSource, CardRepositoryProvider2 cardRepository, Provider featuresHandlerSource, Provider sdkDependenciesSource, Provider sessionHolderSource) {
        this.storageSource = storageSource;
        this.dataSource = dataSource;
        this.eventSinkSource = eventSinkSource;
        this.dataContractSource = dataContractSource;
        this.cardRepository = cardRepository;
        this.featuresHandlerSource = featuresHandlerSource;
        this.sdkDependenciesSource = sdkDependenciesSource;
        this.sessionHolderSource = sessionHolderSource;
    }

    @Override
    public Object get() {
        // A provider that returns the wrong type fails its cast with ClassCastException, before
        // the repository is built.
        LocalStorage storage = (LocalStorage) this.storageSource.get();
        DataSource dataSource = (DataSource) this.dataSource.get();
        EventSink eventSinkSource = (EventSink) this.eventSinkSource.get();
        SPayDataContract dataContractSource = (SPayDataContract) this.dataContractSource.get();
        // Because this provider is a CardRepositoryProvider2, each get() here also builds a fresh
        // CardRepository instead of reusing one.
        CardRepository cardRepository = (CardRepository) this.cardRepository.get();
        FeaturesHandler featuresHandler = (FeaturesHandler) this.featuresHandlerSource.get();
        SdkDependencies sdkDependenciesSource = (SdkDependencies) this.sdkDependenciesSource.get();
        SessionHolder sessionHolderRepository = (SessionHolder) this.sessionHolderSource.get();
        return new SdkRepository(storage, dataSource, eventSinkSource, dataContractSource, cardRepository, featuresHandler, sdkDependenciesSource, sessionHolderRepository);
    }
}
