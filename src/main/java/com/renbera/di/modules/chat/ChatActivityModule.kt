/*
 * Configures the chat activity graph: it pulls in the ViewModel map and factory, generates
 * fragment injectors, and maps ChatApiServiceIntf onto ChatApiService.
 */
package com.renbera.di.modules.chat

import com.renbera.di.modules.ViewModelFactoryModule
import com.renbera.di.scopes.PerActivity
import com.renbera.modules.chat.api.ChatApiService
import com.renbera.modules.chat.api.ChatApiServiceIntf
import com.renbera.modules.chat.view.fragment.ChatChannelFragment
import com.renbera.modules.chat.view.fragment.ChatFragment

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module(includes = [ViewModelFactoryModule::class])
abstract class ChatActivityModule {


    /**
     * Generated fragment subcomponents are children of this graph, so they share its scoped
     * bindings.
     */
    @ContributesAndroidInjector
    abstract fun contributeChatFragment(): ChatFragment

    @ContributesAndroidInjector
    abstract fun contributeChatChannelFragment(): ChatChannelFragment


    /**
     * PerActivity caches the first ChatApiService, so every interface request in one activity
     * graph shares it.
     */
    @PerActivity
    @Binds
    abstract fun getChatApiService(chatApiService: ChatApiService): ChatApiServiceIntf


}
