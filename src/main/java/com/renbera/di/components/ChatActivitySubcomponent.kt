package com.renbera.di.components

import com.renbera.di.modules.chat.ChatActivityModule
import com.renbera.di.scopes.PerActivity
import com.renbera.modules.chat.view.ChatActivity
import dagger.Subcomponent
import dagger.android.AndroidInjector

/** The chat activity's graph: ChatActivityModule, with its fragments' injectors, per activity. */
@PerActivity
@Subcomponent(modules = [ChatActivityModule::class])
interface ChatActivitySubcomponent : AndroidInjector<ChatActivity> {

    @Subcomponent.Builder
    abstract class Builder : AndroidInjector.Builder<ChatActivity>()
}
