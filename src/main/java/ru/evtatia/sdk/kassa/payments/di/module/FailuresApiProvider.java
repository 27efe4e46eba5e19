/*
 * Factory producing a FailuresMapperImpl built around the Jackson object mapper from
 * getJacksonBaseObjectMapper. The network module is only null-checked.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.evtatia.sdk.kassa.payments.api.JacksonBaseObjectMapperKt;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapperImpl;

public final class FailuresApiProvider implements Factory {
    public final NetworkModule module;

    public FailuresApiProvider(NetworkModule module) {
        this.module = module;
    }

    /**
     * Every call builds a new mapper. MainComponent's DoubleCheck wrapper is what limits it to one
     * per component.
     */
    @Override
    public final Object get() {
        this.module.getClass();
        return (FailuresMapper) Preconditions.checkNotNullFromProvides(new FailuresMapperImpl(JacksonBaseObjectMapperKt.getJacksonBaseObjectMapper()));
    }
}
