package com.tormerix.data.api

import android.content.Context
import com.tormerix.R
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Every call carries the stored token; a 401 means the server no longer accepts it, and
     * MainActivity, told through TokenManager, sends the user back to the login screen.
     */
    @Provides
    @Singleton
    fun provideApi(@ApplicationContext context: Context, tokenManager: TokenManager): TormeRixApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // Interceptors run on OkHttp's own threads, so waiting for DataStore here is safe.
                val token = runBlocking { tokenManager.getToken() }
                val request = chain.request().newBuilder()
                    .apply { if (token != null) header("Authorization", "Bearer $token") }
                    .build()
                chain.proceed(request).also { if (it.code == 401) tokenManager.notifyAuthExpired() }
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(Json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(TormeRixApi::class.java)
    }
}
