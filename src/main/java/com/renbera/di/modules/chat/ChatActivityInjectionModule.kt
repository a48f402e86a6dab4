/*
 * Registers ChatActivitySubcomponent's Builder as the AndroidInjector factory for ChatActivity, so
 * dagger.android builds that subcomponent when the activity is injected.
 */
package com.renbera.di.modules.chat

import com.renbera.di.components.ChatActivitySubcomponent
import com.renbera.modules.chat.view.ChatActivity

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module(subcomponents = [ChatActivitySubcomponent::class])
abstract class ChatActivityInjectionModule {

    /**
     * The ClassKey must name the exact activity class being injected, or the lookup finds no
     * factory.
     */
    @Binds
    @IntoMap
    @ClassKey(ChatActivity::class)
    abstract fun bindChatActivityInjectorFactory(builder: ChatActivitySubcomponent.Builder): AndroidInjector.Factory<*>
}
