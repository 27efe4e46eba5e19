package spay.payment

import javax.inject.Provider

/* What SdkRepositoryFactory assembles, and the sources it takes; like SessionHolder, the storage and
   data source declare nothing that a file calls. */

interface LocalStorage
interface DataSource

/** Hands out the SDK's local storage. */
interface LocalStorageFactory : Provider<LocalStorage>

/** Hands out the SDK's data source. */
interface DataSourceFactory : Provider<DataSource>

/** The SDK's repository: its storage, data, events, data contract, cards, features, dependencies and session. */
class SdkRepository(
    val storage: LocalStorage,
    val dataSource: DataSource,
    val eventSink: EventSink,
    val dataContract: SPayDataContract,
    val cardRepository: CardRepository,
    val featuresHandler: FeaturesHandler,
    val sdkDependencies: SdkDependencies,
    val sessionHolder: SessionHolder
)
