package com.renbera.di.modules

import com.prof.rssparser.Parser
import com.renbera.modules.rss.api.RSSApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
class RSSModule {

    /** Feeds are XML, so their text is read as a plain string (the app's Retrofit converts JSON). */
    @Provides
    fun provideRSSApi(client: OkHttpClient): RSSApi = Retrofit.Builder()
        .baseUrl("https://api.example/")
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
        .create(RSSApi::class.java)

    @Provides
    fun provideRSSParser(): Parser = Parser.Builder().build()
}
