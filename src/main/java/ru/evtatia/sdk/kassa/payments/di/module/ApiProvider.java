package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.ConfigApi;
import ru.evtatia.sdk.kassa.payments.api.failures.FailuresMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpClient;

/**
 * Each get builds a ConfigApi through the static ApiModule.provideApiService from the three
 * providers, queried in field order. The module holds no state used here.
 */
public final class ApiProvider implements la.d_2 {
    public final ApiModule module;
    public final Ta.a_2 httpClientProvider;
    public final Ta.a_2 okHttpClientProvider;
    public final Ta.a_2 failuresProvider;

    public ApiProvider(ApiModule module, la.j_2 httpClientProvider, la.j_2 okHttpClientProvider, la.j_2 failuresProvider) {

        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresProvider = failuresProvider;
    }

    @Override
    public final Object get() {
        HttpClient httpClient = (HttpClient) this.httpClientProvider.get();
        OkHttpClient okHttpClient = (OkHttpClient) this.okHttpClientProvider.get();
        FailuresMapper failuresMapper = (FailuresMapper) this.failuresProvider.get();
        // A null module throws NullPointerException here, after all three providers have already
        // been read.
        module.getClass();
        //noinspection ConstantConditions
        return (ConfigApi) Preconditions.checkNotNullFromProvides(ApiModule.provideApiService(httpClient, okHttpClient, failuresMapper));
    }
}
