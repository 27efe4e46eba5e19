/*
 * Dagger factory that assembles a ConfigApi from three other providers through
 * ApiModule.provideApiService. SbpComponent wraps it in DoubleCheck, so the build runs once per
 * component.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.ConfigApi;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpClient;

public final class ApiProvider implements Factory {
    public final ApiModule module;
    public final Provider httpClientProvider;
    public final Provider okHttpClientProvider;
    public final Provider failuresProvider;

    public ApiProvider(ApiModule module, dagger.internal.Provider httpClientProvider, dagger.internal.Provider okHttpClientProvider, dagger.internal.Provider failuresProvider) {

        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresProvider = failuresProvider;
    }

    /**
     * Fetches all three dependencies on each call, and a provider yielding the wrong type throws
     * ClassCastException at its cast. It dereferences module only so that a null module throws
     * NullPointerException. checkNotNullFromProvides throws if provideApiService returns null.
     */
    @Override
    public final Object get() {
        HttpClient httpClient = (HttpClient) this.httpClientProvider.get();
        OkHttpClient okHttpClient = (OkHttpClient) this.okHttpClientProvider.get();
        FailuresMapper failuresMapper = (FailuresMapper) this.failuresProvider.get();
        module.getClass();
        //noinspection ConstantConditions
        return (ConfigApi) Preconditions.checkNotNullFromProvides(ApiModule.provideApiService(httpClient, okHttpClient, failuresMapper));
    }
}
