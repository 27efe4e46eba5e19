/*
 * Dagger factory that assembles a new CardRepository from sixteen providers. On each get it calls
 * every provider and casts each result to the type the repository expects. The fields map to
 * repository arguments as follows: token gives the SPayDataContract, session the EventSink, bank
 * the MetricFacade, card the TokenHolder, payment the FeaturesHandler, paymentConfig the
 * DetailsSource and merchant the ConfigSource.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentGraphProvider implements Factory {

    public final Provider token;

    public final Provider store;

    public final Provider session;

    public final SourceProvider bank;

    public final Provider card;

    public final Provider order;

    public final Provider user;

    public final Provider config;

    public final Provider cache;

    public final Provider repository;

    public final Provider mapper;

    public final Provider feature;

    public final Provider flag;

    public final Provider payment;

    public final Provider paymentConfig;

    public final Provider merchant;

    /**
     * The parameter order puts store before token, unlike the field declarations. Callers must
     * follow this parameter order, because most arguments are typed as generic providers and a
     * mix-up shows only as a failed cast in get.
     */
    public PaymentGraphProvider(Provider store, Provider token, Provider session, SourceProvider bank, SdkComponentProvider card, Provider order, UserSourceFactory user, ComplexStateFactory config, CacheFactory cache, PaymentRepoProvider repository, ResourceMapperFactory mapper, FeatureFactory feature, FlagFactory flag, Provider payment, Provider paymentConfig, Provider merchant) {
        this.store = store;
        this.token = token;
        this.session = session;
        this.bank = bank;
        this.card = card;
        this.order = order;
        this.user = user;
        this.config = config;
        this.cache = cache;
        this.repository = repository;
        this.mapper = mapper;
        this.feature = feature;
        this.flag = flag;
        this.payment = payment;
        this.paymentConfig = paymentConfig;
        this.merchant = merchant;
    }

    @Override
    public final Object get() {
        // Arguments go to the repository in positional order, and a provider of the wrong type
        // throws ClassCastException here.
        return new CardRepository(
                (StoreHolder) this.store.get(),
                (SPayDataContract) this.token.get(),
                (EventSink) this.session.get(),
                (MetricFacade) this.bank.get(),
                (TokenHolder) this.card.get(),
                (OrderSource) this.order.get(),
                (UserSource) this.user.get(),
                (ConfigHolder) this.config.get(),
                (CacheStore) this.cache.get(),
                (PaymentRepository) this.repository.get(),
                (ResourceMapper) this.mapper.get(),
                (FeatureHandler) this.feature.get(),
                (FlagStore) this.flag.get(),
                (FeaturesHandler) this.payment.get(),
                (DetailsSource) this.paymentConfig.get(),
                (ConfigSource) this.merchant.get()
        );
    }
}
