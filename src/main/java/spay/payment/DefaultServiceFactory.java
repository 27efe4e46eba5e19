package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultServiceFactory implements Factory {
    public final ServiceModule dependency;

    public DefaultServiceFactory(ServiceModule dependency) {
        this.dependency = dependency;
    }

    /**
     * Each get() constructs a new DefaultService before passing it through Preconditions.checkNotNullFromProvides.
     */
    @Override
    public Object get() {
        return Preconditions.checkNotNullFromProvides(new DefaultService());
    }
}
