/*
 * Wires chat dependencies as a chain: Retrofit builds ChatApi, ChatApi plus EncryptionUtil build
 * ChatApiService, and that plus AppSetupManager build ChatManager.
 */
package com.renbera.di.modules

import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.appsetup.EncryptionUtil
import com.renbera.helpers.messaging.FirebaseMessageService
import com.renbera.helpers.messaging.MessageService
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.chat.api.ChatApi
import com.renbera.modules.chat.api.ChatApiService

import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

import javax.inject.Singleton

@Module
class ChatModule {


    /**
     * Singleton scope keeps one ChatManager for the component's life, and with it the
     * ChatApiService from its first build.
     */
    @Provides
    @Singleton
    fun provideChatManager(
        appSetupManager: AppSetupManager, chatApiService: ChatApiService
    ): ChatManager {
        return ChatManager(appSetupManager, chatApiService)
    }

    /**
     * Unscoped, so each injection calls retrofit.create again.
     */
    @Provides
    fun provideChatApi(retrofit: Retrofit): ChatApi = retrofit.create(ChatApi::class.java)

    @Provides
    fun provideChatService(chatApi: ChatApi, encryptionUtil: EncryptionUtil): ChatApiService {
        return ChatApiService(chatApi, encryptionUtil)
    }

    /**
     * Anything asking for MessageService gets the Firebase-backed implementation.
     */
    @Provides
    fun provideMessageService(appSetupManager: AppSetupManager): MessageService {
        return FirebaseMessageService(appSetupManager)
    }
}
