/*
 * Immutable value made of a bonus count plus switcher and zero-order flags. Equality compares all
 * three fields, hashCode combines the same three, and toString lists them in field order.
 */
package spay.payment;

public final class SpasiboButtonState {

    public final int bonuses;

    public final boolean isSwitcherOn;

    public final boolean isZeroOrder;

    /**
     * The constructor takes switcher, then zero-order, then bonuses, which differs from the field
     * order and the toString order, both of which start with bonuses.
     */
    public SpasiboButtonState(boolean isSwitcherOn, boolean isZeroOrder, int bonuses) {
        this.bonuses = bonuses;
        this.isSwitcherOn = isSwitcherOn;
        this.isZeroOrder = isZeroOrder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpasiboButtonState)) {
            return false;
        }
        SpasiboButtonState spasiboButtonState = (SpasiboButtonState) other;
        if (this.bonuses != spasiboButtonState.bonuses) {
            return false;
        }
        if (this.isSwitcherOn != spasiboButtonState.isSwitcherOn) {
            return false;
        }
        if (this.isZeroOrder != spasiboButtonState.isZeroOrder) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields fold as (bonuses*31 + switcher)*31 + zeroOrder. For example, 10 bonuses with
        // the switcher on and zero-order off gives (310 + 1)*31 + 0 = 9641; large counts wrap
        // around silently.
        int hashCode = this.bonuses * 31;
        int result = (hashCode + (this.isSwitcherOn ? 1 : 0)) * 31;
        return result + (this.isZeroOrder ? 1 : 0);
    }

    @Override
    public final String toString() {
        // The example above prints SpasiboButtonState(bonuses=10, isSwitcherOn=true,
        // isZeroOrder=false).
        StringBuilder sb = new StringBuilder("SpasiboButtonState(bonuses=");
        sb.append(this.bonuses);
        sb.append(", isSwitcherOn=");
        sb.append(this.isSwitcherOn);
        sb.append(", isZeroOrder=");
        return BooleanAppender.appendBoolean(sb, this.isZeroOrder, ')');
    }
}
