package com.renbera.di.components

import android.app.Application
import com.renbera.di.modules.ActivityBuilder
import com.renbera.di.modules.AppModule
import com.renbera.di.modules.NotificationsModule
import com.renbera.di.modules.TagModule
import com.renbera.di.modules.ViewModelFactoryModule
import com.renbera.general.Aware3Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [AndroidInjectionModule::class, AndroidSupportInjectionModule::class, AppModule::class,
        ViewModelFactoryModule::class, ActivityBuilder::class, NotificationsModule::class, TagModule::class]
)
interface AppComponent {
    fun inject(application: Aware3Application)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}
