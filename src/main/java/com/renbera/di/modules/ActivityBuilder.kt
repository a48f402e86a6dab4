package com.renbera.di.modules

import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.audio.view.fragment.AudioFragment
import com.renbera.modules.ccb.calendar.CCBCalendarActivity
import com.renbera.modules.ccb.events.CCBCalendarEventsActivity
import com.renbera.modules.ccb.events.CCBCheckInActivity
import com.renbera.modules.ccb.events.CCBEventDetailsActivity
import com.renbera.modules.ccb.events.CCBEventsActivity
import com.renbera.modules.ccb.login.CCBCreateAccountActivity
import com.renbera.modules.ccb.login.CCBForgotPasswordActivity
import com.renbera.modules.ccb.login.CCBLoginActivity
import com.renbera.modules.ccb.smallgroups.CCBGroupDetailsActivity
import com.renbera.modules.ccb.smallgroups.CCBGroupFinderActivity
import com.renbera.modules.ccb.smallgroups.CCBGroupQueryChooserActivity
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.idcard.IdCardActivity
import com.renbera.modules.idcard.fragment.IdCardFragment
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import com.renbera.modules.locations.LocationListActivity
import com.renbera.modules.locations.fragment.LocationDetailFragment
import com.renbera.modules.locations.fragment.LocationListFragment
import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.report.ReportActivity
import com.renbera.modules.report.fragment.ReportFragment
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.rss.fragment.RSSDetailFragment
import com.renbera.modules.rss.fragment.RSSFragment
import com.renbera.modules.tag.fragment.TagsFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each activity and fragment of the app. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun contributeReportActivity(): ReportActivity

    @ContributesAndroidInjector
    abstract fun contributeAppSearchActivity(): AppSearchActivity

    @ContributesAndroidInjector
    abstract fun contributeReportFragment(): ReportFragment

    @ContributesAndroidInjector
    abstract fun contributeCCBLoginActivity(): CCBLoginActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBCreateAccountActivity(): CCBCreateAccountActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBForgotPasswordActivity(): CCBForgotPasswordActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBEventsActivity(): CCBEventsActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBCheckInActivity(): CCBCheckInActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBEventDetailsActivity(): CCBEventDetailsActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBCalendarEventsActivity(): CCBCalendarEventsActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBCalendarActivity(): CCBCalendarActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBGroupQueryChooserActivity(): CCBGroupQueryChooserActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBGroupFinderActivity(): CCBGroupFinderActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBGroupDetailsActivity(): CCBGroupDetailsActivity

    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoActivity(): InteractiveVideoActivity

    @ContributesAndroidInjector
    abstract fun contributeInteractiveContentFragment(): InteractiveContentFragment

    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoViewerFragment(): InteractiveVideoViewerFragment

    @ContributesAndroidInjector
    abstract fun contributeFactsActivity(): FactsActivity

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

    @ContributesAndroidInjector
    abstract fun contributeAudioActivity(): AudioActivity

    @ContributesAndroidInjector
    abstract fun contributeAudioFragment(): AudioFragment

    @ContributesAndroidInjector
    abstract fun contributeAudioDetailActivity(): AudioDetailActivity

    @ContributesAndroidInjector
    abstract fun contributeIdCardActivity(): IdCardActivity

    @ContributesAndroidInjector
    abstract fun contributeIdCardFragment(): IdCardFragment

    @ContributesAndroidInjector
    abstract fun contributeProfileActivity(): ProfileActivity

    @ContributesAndroidInjector
    abstract fun contributeTagsFragment(): TagsFragment
}
