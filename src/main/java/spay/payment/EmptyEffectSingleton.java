/*
 * Shared EffectBase instance built with argument 0 and held in INSTANCE.
 */
package spay.payment;

public final class EmptyEffectSingleton extends EffectBase {

    public static final EmptyEffectSingleton INSTANCE = new EmptyEffectSingleton();

    public EmptyEffectSingleton() {
        super(0);
    }
}
