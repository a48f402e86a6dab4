package com.renbera.di.modules

import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.tag.fragment.TagsFragment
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
    abstract fun contributeProfileActivity(): ProfileActivity

    @ContributesAndroidInjector
    abstract fun contributeTagsFragment(): TagsFragment
}
