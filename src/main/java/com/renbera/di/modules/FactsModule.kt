/*
 * Each provider creates a fresh Retrofit proxy per injection; requests still pass through the
 * shared client, whose interceptor moves the API host to ServerSettings' server.
 */
package com.renbera.di.modules

import com.renbera.modules.factsfamily.api.FactsApi
import com.renbera.modules.factsfamily.api.FactsAuthApi
import com.renbera.modules.factsfamily.api.ReportCardsApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** The school (FACTS) APIs on the app's Retrofit. */
@Module
class FactsModule {

    /**
     * The auth API shares that client with the data APIs.
     */
    @Provides
    fun provideFactsAuthApi(retrofit: Retrofit): FactsAuthApi = retrofit.create(FactsAuthApi::class.java)

    @Provides
    fun provideFactsApi(retrofit: Retrofit): FactsApi = retrofit.create(FactsApi::class.java)

    @Provides
    fun provideReportCardsApi(retrofit: Retrofit): ReportCardsApi = retrofit.create(ReportCardsApi::class.java)
}
