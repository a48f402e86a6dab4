/*
 * Registers ReportCardsActivitySubcomponent's Builder as the AndroidInjector factory keyed by
 * ReportCardsActivity, so injecting that activity through dagger.android builds this subcomponent.
 */
package com.renbera.di.modules.facts

import com.renbera.di.components.ReportCardsActivitySubcomponent
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

@Module(subcomponents = [ReportCardsActivitySubcomponent::class])
abstract class ReportCardsActivityInjectionModule {

    /**
     * The ClassKey must match the injected activity's exact class for the lookup to succeed.
     */
    @Binds
    @IntoMap
    @ClassKey(ReportCardsActivity::class)
    abstract fun bindReportCardsActivityInjectorFactory(builder: ReportCardsActivitySubcomponent.Builder): AndroidInjector.Factory<*>


}
