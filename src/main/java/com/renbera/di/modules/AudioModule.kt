/*
 * Each provider is unscoped, so every injection point gets its own Retrofit proxy, while the
 * singleton Retrofit and its OkHttpClient underneath are shared.
 */
package com.renbera.di.modules

import com.renbera.modules.audio.api.AudioApi
import com.renbera.modules.modulepage.api.ModulePageApi
import com.renbera.modules.modulepage.api.ModulePageApiService
import com.renbera.modules.modulepage.api.ModulePageApiServiceIntf
import com.renbera.modules.videofeed.api.VideoFeedApi
import com.renbera.modules.videofeed.api.VideoFeedApiService
import com.renbera.modules.videofeed.api.VideoFeedApiServiceIntf
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** The audio, module page and video feed APIs on the app's Retrofit, and their services. */
@Module
class AudioModule {

    @Provides
    fun provideAudioApi(retrofit: Retrofit): AudioApi = retrofit.create(AudioApi::class.java)

    @Provides
    fun provideModulePageApi(retrofit: Retrofit): ModulePageApi = retrofit.create(ModulePageApi::class.java)

    @Provides
    fun provideVideoFeedApi(retrofit: Retrofit): VideoFeedApi = retrofit.create(VideoFeedApi::class.java)

    /**
     * Dagger builds the concrete service itself and hands it out under the interface type, so
     * consumers depend only on ModulePageApiServiceIntf.
     */
    @Provides
    fun provideModulePageService(service: ModulePageApiService): ModulePageApiServiceIntf = service

    /**
     * Same binding pattern for the video feed service.
     */
    @Provides
    fun provideVideoFeedService(service: VideoFeedApiService): VideoFeedApiServiceIntf = service
}
