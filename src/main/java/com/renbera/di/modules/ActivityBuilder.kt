/*
 * Registers an injector for each listed activity and fragment with dagger-android. For every
 * method, Dagger generates a subcomponent of AppComponent and binds its factory in the map, keyed
 * by the returned class, that the application's DispatchingAndroidInjector reads.
 * AndroidInjection.inject and AndroidSupportInjection.inject look the calling class up in that
 * map. No method lists modules or a scope, so each screen sees only AppComponent's bindings and
 * gets no instance that lives as long as the screen.
 */
package com.renbera.di.modules

import com.renbera.general.appsetup.LaunchActivity
import com.renbera.modules.aboutus.AboutUsActivity
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.audio.view.fragment.AudioFragment
import com.renbera.modules.calendarfeed.CalendarEventActivity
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
import com.renbera.modules.checkin.CheckinActivity
import com.renbera.modules.contentonly.ContentOnlyActivity
import com.renbera.modules.factsfamily.announcements.AnnouncementsActivity
import com.renbera.modules.factsfamily.attendance.AttendanceActivity
import com.renbera.modules.factsfamily.auth.FactsActivity
import com.renbera.modules.factsfamily.gradebook.GradebookActivity
import com.renbera.modules.factsfamily.homework.HomeworkActivity
import com.renbera.modules.factsfamily.lessonplan.LessonPlanActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleActivity
import com.renbera.modules.featurehub.GroupFeatureActivity
import com.renbera.modules.idcard.IdCardActivity
import com.renbera.modules.idcard.fragment.IdCardFragment
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import com.renbera.modules.locations.LocationListActivity
import com.renbera.modules.locations.fragment.LocationDetailFragment
import com.renbera.modules.locations.fragment.LocationListFragment
import com.renbera.modules.modulepage.ModulePageActivity
import com.renbera.modules.notifications.NotificationsActivity
import com.renbera.modules.notifications.fragment.NotificationsFragment
import com.renbera.modules.profile.ProfileActivity
import com.renbera.modules.report.ReportActivity
import com.renbera.modules.report.fragment.ReportFragment
import com.renbera.modules.rss.RSSActivity
import com.renbera.modules.rss.fragment.RSSDetailFragment
import com.renbera.modules.rss.fragment.RSSFragment
import com.renbera.modules.tag.fragment.TagsFragment
import com.renbera.modules.urllist.UrlListActivity
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** An injector for each activity and fragment of the app. */
@Module
abstract class ActivityBuilder {

    /**
     * The method is never called; Dagger uses only its annotation and return type, which must be
     * the exact class of the instance that injects itself, since lookup uses the runtime class.
     */
    @ContributesAndroidInjector
    abstract fun contributeReportActivity(): ReportActivity

    /**
     * LaunchActivity opens this screen when AppSetupManager has no current app.
     */
    @ContributesAndroidInjector
    abstract fun contributeAppSearchActivity(): AppSearchActivity

    /**
     * Fragments go into the same app-level map; support injection reaches it through the
     * application when no enclosing fragment or activity implements HasAndroidInjector.
     */
    @ContributesAndroidInjector
    abstract fun contributeReportFragment(): ReportFragment

    /**
     * The CCB sign-in, event, calendar and small group screens follow, each with an empty
     * subcomponent.
     */
    @ContributesAndroidInjector
    abstract fun contributeCCBLoginActivity(): CCBLoginActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBCreateAccountActivity(): CCBCreateAccountActivity

    @ContributesAndroidInjector
    abstract fun contributeCCBForgotPasswordActivity(): CCBForgotPasswordActivity

    /**
     * Unscoped bindings are built anew for every screen injected, while AppComponent's singletons,
     * such as the Retrofit client, are shared.
     */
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

    /**
     * The interactive video screen and its two fragments each get their own entry; the fragments
     * are not children of the activity's subcomponent, so nothing scoped is shared between them.
     */
    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoActivity(): InteractiveVideoActivity

    @ContributesAndroidInjector
    abstract fun contributeInteractiveContentFragment(): InteractiveContentFragment

    @ContributesAndroidInjector
    abstract fun contributeInteractiveVideoViewerFragment(): InteractiveVideoViewerFragment

    /**
     * FactsActivity draws the FACTS APIs from FactsModule through the parent graph.
     */
    @ContributesAndroidInjector
    abstract fun contributeFactsActivity(): FactsActivity

    /**
     * The RSS screens take RSSApi and the RSS Parser from RSSModule; that Parser provider is
     * unscoped, so each injection builds a new one.
     */
    @ContributesAndroidInjector
    abstract fun contributeRSSActivity(): RSSActivity

    @ContributesAndroidInjector
    abstract fun contributeRSSFragment(): RSSFragment

    @ContributesAndroidInjector
    abstract fun contributeRSSDetailFragment(): RSSDetailFragment

    /**
     * LocationApiServiceIntf reaches these location screens from LocationModule in the parent
     * graph.
     */
    @ContributesAndroidInjector
    abstract fun contributeLocationListActivity(): LocationListActivity

    @ContributesAndroidInjector
    abstract fun contributeLocationListFragment(): LocationListFragment

    @ContributesAndroidInjector
    abstract fun contributeLocationDetailFragment(): LocationDetailFragment

    /**
     * AudioModule's APIs are available to the audio screens below, as they are to every screen
     * here.
     */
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

    /**
     * TagApi comes from TagModule in the parent graph.
     */
    @ContributesAndroidInjector
    abstract fun contributeTagsFragment(): TagsFragment

    /**
     * LaunchActivity calls AndroidInjection.inject first in onCreate; without this entry, that
     * call throws because no injector factory is bound for its class.
     */
    @ContributesAndroidInjector
    abstract fun contributeLaunchActivity(): LaunchActivity

    /**
     * Both notification screens get NotificationsApi from NotificationsModule.
     */
    @ContributesAndroidInjector
    abstract fun contributeNotificationsActivity(): NotificationsActivity

    @ContributesAndroidInjector
    abstract fun contributeNotificationsFragment(): NotificationsFragment

    @ContributesAndroidInjector
    abstract fun contributeAboutUsActivity(): AboutUsActivity

    @ContributesAndroidInjector
    abstract fun contributeCalendarEventActivity(): CalendarEventActivity

    @ContributesAndroidInjector
    abstract fun contributeCheckinActivity(): CheckinActivity

    /**
     * The general feature screens below also need only AppComponent bindings.
     */
    @ContributesAndroidInjector
    abstract fun contributeContentOnlyActivity(): ContentOnlyActivity

    @ContributesAndroidInjector
    abstract fun contributeGroupFeatureActivity(): GroupFeatureActivity

    @ContributesAndroidInjector
    abstract fun contributeModulePageActivity(): ModulePageActivity

    @ContributesAndroidInjector
    abstract fun contributeUrlListActivity(): UrlListActivity

    @ContributesAndroidInjector
    abstract fun contributeVideoFeedActivity(): VideoFeedActivity

    @ContributesAndroidInjector
    abstract fun contributeWebviewActivity(): WebviewActivity

    /**
     * From here to the end come the FACTS family screens, all served by FactsModule's APIs.
     */
    @ContributesAndroidInjector
    abstract fun contributeStudentScheduleActivity(): StudentScheduleActivity

    @ContributesAndroidInjector
    abstract fun contributeHomeworkActivity(): HomeworkActivity

    @ContributesAndroidInjector
    abstract fun contributeResponsiveWebActivity(): ResponsiveWebActivity

    @ContributesAndroidInjector
    abstract fun contributeAnnouncementsActivity(): AnnouncementsActivity

    @ContributesAndroidInjector
    abstract fun contributeAttendanceActivity(): AttendanceActivity

    @ContributesAndroidInjector
    abstract fun contributeGradebookActivity(): GradebookActivity

    /**
     * A new screen needs a method like these; contributing the same class twice duplicates a map
     * key, which Dagger rejects when compiling.
     */
    @ContributesAndroidInjector
    abstract fun contributeLessonPlanActivity(): LessonPlanActivity
}
