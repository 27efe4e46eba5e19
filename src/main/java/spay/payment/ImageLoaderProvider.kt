/*
 * Dagger factory that builds a new Coil ImageLoader on each get() call. It uses the provided
 * Context and OkHttpClient and registers one component in the loader's ComponentRegistry.
 */
package spay.payment

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import okhttp3.OkHttpClient
import s2.u_2

class ImageLoaderProvider(
    private val appModule: NetworkModule,
    contextProvider: Factory<Context>,
    private val okHttpClientProvider: Provider<OkHttpClient>
) : Factory<ImageLoader> {

    private val contextProvider: Provider<Context> = contextProvider

    override fun get(): ImageLoader {
        val context = contextProvider.get()
        val okHttpClient = okHttpClientProvider.get()
        val builder = ImageLoader.Builder(context).e { okHttpClient }
        val registry = ComponentRegistry.Builder()
        registry.add(u_2.b_2())
        // checkNotNullFromProvides throws NullPointerException if the builder yields null, because
        // Dagger does not accept a null provided value.
        return Preconditions.checkNotNullFromProvides(builder.components(registry.build()).build())
    }
}
