/*
 * Shared IllegalStateException instance with a fixed message about null merchant data.
 */
package spay.payment;

public final class MerchantDataMissingException extends IllegalStateException {
    public static final MerchantDataMissingException INSTANCE = new MerchantDataMissingException();

    public MerchantDataMissingException() {
        super("Merchant Data is null");
    }
}
