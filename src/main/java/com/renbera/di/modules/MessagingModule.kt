package com.renbera.di.modules

import com.renbera.general.appsetup.AppSetupManager
import com.renbera.helpers.messaging.FirebaseMessageService
import com.renbera.helpers.messaging.MessageService
import dagger.Module
import dagger.Provides

@Module
class MessagingModule {

    /** MessageService is backed by Firebase, and a new instance is built on each request. */
    @Provides
    fun provideMessageService(appSetupManager: AppSetupManager): MessageService {
        return FirebaseMessageService(appSetupManager)
    }
}
