package com.renbera.di.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.renbera.general.ServerSettings
import com.renbera.general.appsetup.SetupApi
import dagger.Module
import dagger.Provides
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    @Singleton
    fun provideSharedPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)

    /** Sends every request for the app's API host (https://api.example) to ServerSettings' server. */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(ServerSettings.url(request.url.toString()).toHttpUrl()).build())
        }
        .build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl("https://api.example/")
        .client(client)
        // Call.enqueue callbacks run on the main thread, as Retrofit runs them on a device.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        // Plain text answers (RSS feeds) as String, JSON through Gson.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @Provides
    fun provideSetupApi(retrofit: Retrofit): SetupApi = retrofit.create(SetupApi::class.java)
}
