/*
 * Root Dagger graph of the app. It joins dagger-android's injection modules with the app's
 * Retrofit, API and screen-injector modules, and it supplies the map behind the application's
 * DispatchingAndroidInjector.
 */
package com.renbera.di.components

import android.app.Application
import com.renbera.di.modules.ActivityBuilder
import com.renbera.di.modules.AppModule
import com.renbera.di.modules.InteractiveVideoModule
import com.renbera.di.modules.FactsModule
import com.renbera.di.modules.LocationModule
import com.renbera.di.modules.RSSModule
import com.renbera.di.modules.AudioModule
import com.renbera.di.modules.ChatModule
import com.renbera.di.modules.chat.ChatActivityInjectionModule
import com.renbera.di.modules.NotificationsModule
import com.renbera.di.modules.TagModule
import com.renbera.di.modules.ViewModelFactoryModule
import com.renbera.di.modules.facts.ReportCardsActivityInjectionModule
import com.renbera.general.Aware3Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AndroidSupportInjectionModule::class,
        AppModule::class,
        ViewModelFactoryModule::class,
        ActivityBuilder::class,
        InteractiveVideoModule::class,
        FactsModule::class,
        ReportCardsActivityInjectionModule::class,
        RSSModule::class,
        LocationModule::class,
        AudioModule::class,
        ChatModule::class,
        ChatActivityInjectionModule::class,
        NotificationsModule::class,
        TagModule::class,
    ]
)
interface AppComponent {
    fun inject(application: Aware3Application)

    @Component.Builder
    interface Builder {
        // Binds the Application instance, which AppModule turns into Context and
        // SharedPreferences; the generated build() fails unless this was called first.
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}
