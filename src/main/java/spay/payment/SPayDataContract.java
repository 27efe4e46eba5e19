package spay.payment;

/**
 * Declares no methods; factories cast supplied objects to it and forward them.
 */
public interface SPayDataContract {
}
