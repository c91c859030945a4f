/*
 * Suspending Retrofit POSTs for user verification and password reset; each returns the raw
 * ResponseBody, which the caller must read and parse itself.
 */
package app.network

import app.model.ResetRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface UserApi {

    @POST("v1/users/verify")
    suspend fun verify(@Body request: VerifyRequest): ResponseBody

    @POST("v1/users/password/reset")
    suspend fun resetPassword(@Body request: ResetRequest): ResponseBody
}
