/*
 * Dagger factory that builds a PaymentApi through NetworkModule.providePaymentApi from an
 * HttpClient, an OkHttpClient and a FailuresMapper taken from three providers. MainComponent
 * caches its result as tmxApiProvider.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.PaymentApi;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpClient;

public final class PaymentApiProvider implements Factory {

    public final NetworkModule module;
    public final Provider httpClientProvider;
    public final Provider okHttpClientProvider;
    public final Provider failuresProvider;

    public PaymentApiProvider(NetworkModule module, dagger.internal.Provider httpClientProvider, dagger.internal.Provider okHttpClientProvider, dagger.internal.Provider failuresProvider) {

        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresProvider = failuresProvider;
    }

    /**
     * Each call pulls fresh values from the three providers before the module null check, so a
     * wrong type fails with ClassCastException first. A null PaymentApi makes
     * checkNotNullFromProvides throw NullPointerException.
     */
    @Override
    public final Object get() {
        HttpClient httpClient = (HttpClient) httpClientProvider.get();
        OkHttpClient okHttpClient = (OkHttpClient) okHttpClientProvider.get();
        FailuresMapper failuresMapper = (FailuresMapper) failuresProvider.get();
        module.getClass();
        //noinspection ConstantConditions
        return (PaymentApi) Preconditions.checkNotNullFromProvides(NetworkModule.providePaymentApi(httpClient, okHttpClient, failuresMapper));
    }
}
