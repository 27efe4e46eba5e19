/*
 * Shared singleton TimerState, built with the default no-argument constructor.
 */
package spay.payment;

public final class EmptyTimerState extends TimerState {
    public static final EmptyTimerState INSTANCE = new EmptyTimerState();
}
