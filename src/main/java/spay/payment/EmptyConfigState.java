/*
 * Singleton AbstractSessionBase subclass; the base int constructor ignores the zero it is given.
 */
package spay.payment;

public final class EmptyConfigState extends AbstractSessionBase {

    public static final EmptyConfigState INSTANCE = new EmptyConfigState();

    public EmptyConfigState() {
        super(0);
    }
}
