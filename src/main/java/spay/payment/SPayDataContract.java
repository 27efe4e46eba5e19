package spay.payment;

/**
 * The payment's data that the SDK's parts share: the amount to pay now (kopecks) and the
 * merchant's settings. Factories cast supplied objects to it and forward them.
 */
public interface SPayDataContract {
    kotlinx.coroutines.flow.MutableStateFlow<Long> getAmount();

    kotlinx.coroutines.flow.StateFlow<MerchantSettings> getMerchantInfo();
}
