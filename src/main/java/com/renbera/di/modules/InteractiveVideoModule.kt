/*
 * Provides the interactive video API as a new proxy on the app's shared Retrofit each time it is
 * injected.
 */
package com.renbera.di.modules

import com.renbera.modules.interactivevideo.api.InteractiveVideoApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class InteractiveVideoModule {

    @Provides
    fun provideInteractiveVideoApi(retrofit: Retrofit): InteractiveVideoApi =
        retrofit.create(InteractiveVideoApi::class.java)
}
