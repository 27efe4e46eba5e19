package spay.payment;

public final class CardRepositoryProvider2 implements la.d_2 {
    public final Ta.a_2 repository;

    public CardRepositoryProvider2(ApiClientHolderFactory repository) {
        this.repository = repository;
    }

    /**
     * Each get() wraps the current holder in a new CardRepository; none is reused.
     */
    @Override
    public Object get() {
        ApiClientHolder holder = (ApiClientHolder) this.repository.get();
        return new CardRepository(holder);
    }
}
