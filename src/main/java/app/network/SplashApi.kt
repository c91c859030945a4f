/*
 * Suspending Retrofit POST to "lanch" that AppViewModel calls for the splash image.
 */
package app.network

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface SplashApi {

    @POST("lanch")
    @Streaming
    suspend fun launch(@Body params: AppParameter): SplashResponse
}
