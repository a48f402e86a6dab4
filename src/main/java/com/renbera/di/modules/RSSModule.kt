/*
 * Provides the RSS API over the shared Retrofit, whose scalars converter returns feed text as
 * String, and a new RSS Parser per injection.
 */
package com.renbera.di.modules

import com.prof.rssparser.Parser
import com.renbera.modules.rss.api.RSSApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class RSSModule {

    @Provides
    fun provideRSSApi(retrofit: Retrofit): RSSApi = retrofit.create(RSSApi::class.java)

    @Provides
    fun provideRSSParser(): Parser = Parser.Builder().build()
}
