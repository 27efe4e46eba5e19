/*
 * Named events for online payment requests, each returning its constructor label as the event
 * name.
 */
package spay.payment;

public enum PayOnlineEvent implements NamedEvent {
    RQ_PAY_ONLINE("RQPayOnline"),
    RQ_GOOD_PAY_ONLINE("RQGoodPayOnline"),
    RQ_FAIL_PAY_ONLINE("RQFailPayOnline");

    public final String label;

    PayOnlineEvent(String label) {
        this.label = label;
    }

    @Override
    public String getEventName() {
        return this.label;
    }
}
