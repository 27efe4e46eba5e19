package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.PaymentApi;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpClient;

/**
 * Each get reads the three providers and then builds a PaymentApi through the static
 * NetworkModule.providePaymentApi. The module contributes no state.
 */
public final class PaymentApiProvider implements la.d_2 {

    public final NetworkModule module;
    public final Ta.a_2 httpClientProvider;
    public final Ta.a_2 okHttpClientProvider;
    public final Ta.a_2 failuresProvider;

    public PaymentApiProvider(NetworkModule module, la.j_2 httpClientProvider, la.j_2 okHttpClientProvider, la.j_2 failuresProvider) {

        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresProvider = failuresProvider;
    }

    @Override
    public final Object get() {
        HttpClient httpClient = (HttpClient) httpClientProvider.get();
        OkHttpClient okHttpClient = (OkHttpClient) okHttpClientProvider.get();
        FailuresMapper failuresMapper = (FailuresMapper) failuresProvider.get();
        // A null module throws NullPointerException here, but only after all three providers have
        // already been queried.
        module.getClass();
        //noinspection ConstantConditions
        return (PaymentApi) Preconditions.checkNotNullFromProvides(NetworkModule.providePaymentApi(httpClient, okHttpClient, failuresMapper));
    }
}
