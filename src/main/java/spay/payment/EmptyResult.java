/*
 * Shared singleton WidgetViewState that holds no data of its own.
 */
package spay.payment;

public final class EmptyResult implements WidgetViewState {
    public static final EmptyResult INSTANCE = new EmptyResult();
}
