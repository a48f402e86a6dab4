/*
 * Provides the locations API from the shared Retrofit and exposes LocationApiService under its
 * interface, so screens depend only on LocationApiServiceIntf.
 */
package com.renbera.di.modules

import com.renbera.modules.locations.api.LocationApi
import com.renbera.modules.locations.api.LocationApiService
import com.renbera.modules.locations.api.LocationApiServiceIntf
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class LocationModule {

    @Provides
    fun provideLocationApi(retrofit: Retrofit): LocationApi = retrofit.create(LocationApi::class.java)

    @Provides
    fun provideLocationApiService(service: LocationApiService): LocationApiServiceIntf = service
}
