/*
 * AbstractFlag subclass carrying one boolean that is set once in the constructor.
 */
package spay.payment;

public final class FlagState extends AbstractFlag {

    public final boolean value;

    public FlagState(boolean value) {
        super(0);
        this.value = value;
    }
}
