/*
 * Provides the notifications API, creating a fresh Retrofit proxy on the app's shared Retrofit at
 * each injection.
 */
package com.renbera.di.modules

import com.renbera.modules.notifications.api.NotificationsApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class NotificationsModule {

    @Provides
    fun provideNotificationsApi(retrofit: Retrofit): NotificationsApi = retrofit.create(NotificationsApi::class.java)
}
