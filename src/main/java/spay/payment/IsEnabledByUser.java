/*
 * Boolean state that hands its flag to AbstractBooleanState and also stores it locally for
 * isEnabled. Instances compare equal only to other IsEnabledByUser objects with the same flag.
 * Hash codes are 1 for true and 0 for false, which stays consistent with equals.
 */
package spay.payment;

public final class IsEnabledByUser extends AbstractBooleanState {

    public final boolean value;

    public IsEnabledByUser(boolean enabled) {
        super(enabled);
        this.value = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IsEnabledByUser)) {
            return false;
        }
        return this.value == ((IsEnabledByUser) other).value;
    }

    @Override
    public final int hashCode() {
        if (this.value) {
            return 1;
        }
        return this.value ? 1 : 0;
    }

    @Override
    public final boolean isEnabled() {
        return this.value;
    }

    /**
     * Produces, for example, IsEnabledByUser(value=true) for a true flag.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("IsEnabledByUser(value=");
        return BooleanAppender.appendBoolean(sb, this.value, ')');
    }
}
