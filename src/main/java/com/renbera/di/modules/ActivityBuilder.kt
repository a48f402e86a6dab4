package com.renbera.di.modules

import com.renbera.modules.locations.LocationListActivity
import com.renbera.modules.locations.fragment.LocationDetailFragment
import com.renbera.modules.locations.fragment.LocationListFragment
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.rss.fragment.RSSDetailFragment
import com.renbera.modules.rss.fragment.RSSFragment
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
    abstract fun contributeRSSActivity(): RSSActivity

    @ContributesAndroidInjector
    abstract fun contributeRSSFragment(): RSSFragment

    @ContributesAndroidInjector
    abstract fun contributeRSSDetailFragment(): RSSDetailFragment

    @ContributesAndroidInjector
    abstract fun contributeLocationListActivity(): LocationListActivity

    @ContributesAndroidInjector
    abstract fun contributeLocationListFragment(): LocationListFragment

    @ContributesAndroidInjector
    abstract fun contributeLocationDetailFragment(): LocationDetailFragment
}
