/*
 * Shared StepBase instance built with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptyStepSingleton extends StepBase {

    public static final EmptyStepSingleton INSTANCE = new EmptyStepSingleton();

    public EmptyStepSingleton() {
        super(0);
    }
}
