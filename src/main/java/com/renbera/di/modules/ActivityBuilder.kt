package com.renbera.di.modules

import com.renbera.modules.appsearch.AppSearchActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each activity and fragment of the app. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun contributeAppSearchActivity(): AppSearchActivity

    //@ContributesAndroidInjector
    //abstract fun contributeReportActivity(): ReportActivity

    //@ContributesAndroidInjector
    //abstract fun contributeReportFragment(): ReportFragment
}
