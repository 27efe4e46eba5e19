/*
 * SdkContract implementation with no members apart from its shared INSTANCE.
 */
package spay.payment;

public final class EmptyContractHolder implements SdkContract {

    public static final EmptyContractHolder INSTANCE = new EmptyContractHolder();
}
