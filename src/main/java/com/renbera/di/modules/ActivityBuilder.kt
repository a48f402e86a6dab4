package com.renbera.di.modules

import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each activity and fragment of the app. */
@Module
abstract class ActivityBuilder {

    //@ContributesAndroidInjector
    //abstract fun contributeReportActivity(): ReportActivity

    //@ContributesAndroidInjector
    //abstract fun contributeReportFragment(): ReportFragment
}
