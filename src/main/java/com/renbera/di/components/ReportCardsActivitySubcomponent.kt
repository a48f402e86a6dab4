/*
 * Gives a report cards activity its own PerActivity-scoped graph, so PerActivity bindings live as
 * long as that activity's injector.
 */
package com.renbera.di.components

import com.renbera.di.modules.facts.ReportCardsActivityModule
import com.renbera.di.scopes.PerActivity
import com.renbera.modules.factsfamily.reportcards.ReportCardsActivity
import dagger.Subcomponent
import dagger.android.AndroidInjector

/** Injects ReportCardsActivity and, through its module, ReportCardsFragment. */
@PerActivity
@Subcomponent(modules = [ReportCardsActivityModule::class])
interface ReportCardsActivitySubcomponent : AndroidInjector<ReportCardsActivity> {

    /**
     * dagger-android's builder takes the activity instance as its seed and builds the subcomponent
     * that injects it.
     */
    @Subcomponent.Builder
    abstract class Builder : AndroidInjector.Builder<ReportCardsActivity>()
}
