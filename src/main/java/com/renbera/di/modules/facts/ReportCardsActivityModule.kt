/*
 * Configures the report-card activity graph with the ViewModel bindings, a generated
 * ReportCardsFragment injector and a scoped FactsApiServiceIntf binding.
 */
package com.renbera.di.modules.facts

import com.renbera.di.modules.ViewModelFactoryModule
import com.renbera.di.scopes.PerActivity
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.FactsApiServiceIntf
import com.renbera.modules.factsfamily.reportcards.fragment.ReportCardsFragment

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module(includes = [ViewModelFactoryModule::class])
abstract class ReportCardsActivityModule {

    /**
     * The fragment's generated subcomponent is a child of this graph and sees its bindings.
     */
    @ContributesAndroidInjector
    abstract fun contributesReportCardsFragment(): ReportCardsFragment


    /**
     * PerActivity caches one FactsApiService, which all interface requests in an activity graph
     * share.
     */
    @PerActivity
    @Binds
    abstract fun getFactsApiService(factsApiService: FactsApiService): FactsApiServiceIntf
}
