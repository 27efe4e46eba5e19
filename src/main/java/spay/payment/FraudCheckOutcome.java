/*
 * Abstract holder of a FraudMonCheckResult that is fixed at construction and read through
 * getResult. The two-argument constructor ignores its int and delegates to the one-argument form.
 */
package spay.payment;

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult;

public abstract class FraudCheckOutcome {

    public final FraudMonCheckResult result;

    public FraudCheckOutcome(FraudMonCheckResult result, int marker) {
        this(result);
    }

    public FraudMonCheckResult getResult() {
        return this.result;
    }

    public FraudCheckOutcome(FraudMonCheckResult fraudCheckResult) {
        this.result = fraudCheckResult;
    }
}
