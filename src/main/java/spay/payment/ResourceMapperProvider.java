package spay.payment;

import android.content.Context;

public final class ResourceMapperProvider implements la.d_2 {

    public final Ta.a_2 contextProvider;

    public ResourceMapperProvider(la.d_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // Each call builds a new ResourceMapper from whatever context the provider returns.
        Context context = (Context) this.contextProvider.get();
        return new ResourceMapper(context);
    }
}
