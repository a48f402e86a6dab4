package com.renbera.di.modules

import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each activity and fragment of the app. */
@Module
abstract class ActivityBuilder {

    //@ContributesAndroidInjector
    //abstract fun contributeReportActivity(): ReportActivity

    //@ContributesAndroidInjector
    //abstract fun contributeReportFragment(): ReportFragment

    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoActivity(): InteractiveVideoActivity

    @ContributesAndroidInjector
    abstract fun contributeInteractiveContentFragment(): InteractiveContentFragment

    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoViewerFragment(): InteractiveVideoViewerFragment
}
