/*
 * Retrofit GET to any URL the caller gives, returning the raw Response.
 */
package spay.payment

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

internal interface SPayApi {
    @GET
    suspend fun fetchUrl(
        @Url url: String
    ): Response<SPayResponse>
}
