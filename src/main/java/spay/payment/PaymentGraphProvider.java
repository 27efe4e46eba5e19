package spay.payment;

public final class PaymentGraphProvider implements la.d_2 {

    public final Ta.a_2 token;

    public final Ta.a_2 store;

    public final Ta.a_2 session;

    public final SourceProvider bank;

    public final Ta.a_2 card;

    public final Ta.a_2 order;

    public final Ta.a_2 user;

    public final Ta.a_2 config;

    public final Ta.a_2 cache;

    public final Ta.a_2 repository;

    public final Ta.a_2 mapper;

    public final Ta.a_2 feature;

    public final Ta.a_2 flag;

    public final Ta.a_2 payment;

    public final Ta.a_2 paymentConfig;

    public final Ta.a_2 merchant;

    /**
     * Arguments come store first, then token, unlike field order; several are typed as specific
     * providers but stored generically.
     */
    public PaymentGraphProvider(Ta.a_2 store, Ta.a_2 token, Ta.a_2 session, SourceProvider bank, SdkComponentProvider card, Ta.a_2 order, UserSourceFactory user, ComplexStateFactory config, CacheFactory cache, PaymentRepoProvider repository, ResourceMapperFactory mapper, FeatureFactory feature, FlagFactory flag, Ta.a_2 payment, Ta.a_2 paymentConfig, Ta.a_2 merchant) {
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
        // Builds a new CardRepository on every call, pulling each dependency fresh from its
        // provider. Field names don't match what they supply: bank yields MetricFacade, card
        // TokenHolder, payment FeaturesHandler, paymentConfig DetailsSource, merchant
        // ConfigSource. Argument order must follow the constructor.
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
