package spay.payment;

import dagger.internal.Preconditions;

public final class DefaultServiceFactory implements la.d_2 {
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
