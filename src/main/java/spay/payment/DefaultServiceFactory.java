package spay.payment;

public final class DefaultServiceFactory implements la.d_2 {
    public final ServiceModule dependency;

    public DefaultServiceFactory(ServiceModule dependency) {
        this.dependency = dependency;
    }

    /**
     * Each get() constructs a new DefaultService before passing it through la.i_2.e.
     */
    @Override
    public Object get() {
        return (DefaultService) la.i_2.e(new DefaultService());
    }
}
