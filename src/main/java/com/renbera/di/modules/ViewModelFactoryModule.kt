/*
 * Collects ViewModel subclasses into one Dagger map keyed by the class given in each ViewModelKey,
 * and binds ViewModelProvider.Factory to ViewModelFactory. Every map entry is a @Binds, so Dagger
 * builds each concrete ViewModel through that type's own binding and adds no wrapper or extra
 * instance. The chat and report-card activity modules both include this module, so a component
 * that injects this map needs every entry's dependencies available. Declaration order has no
 * effect on the map, and a repeated key is rejected when Dagger generates code.
 */
package com.renbera.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renbera.di.builder.ViewModelFactory
import com.renbera.general.appsetup.LaunchActivityViewModel
import com.renbera.general.home.HomeViewModel
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.modules.aboutus.viewmodel.AboutUsViewModel
import com.renbera.modules.audio.viewmodel.AudioViewModel
import com.renbera.modules.calendarfeed.viewmodel.CalendarEventViewModel
import com.renbera.modules.chat.viewmodel.ChatViewModel
import com.renbera.modules.checkin.viewmodel.CheckinViewModel
import com.renbera.modules.contentonly.viewmodel.ContentOnlyViewModel
import com.renbera.modules.factsfamily.StudentViewModel
import com.renbera.modules.factsfamily.announcements.viewmodel.AnnouncementsViewModel
import com.renbera.modules.factsfamily.attendance.viewmodel.AttendanceViewModel
import com.renbera.modules.factsfamily.auth.viewmodel.FactsAuthViewModel
import com.renbera.modules.factsfamily.gradebook.viewmodel.GradebookViewModel
import com.renbera.modules.factsfamily.homework.HomeworkViewModel
import com.renbera.modules.factsfamily.lessonplan.LessonPlanViewModel
import com.renbera.modules.factsfamily.reportcards.viewmodel.ReportCardsViewModel
import com.renbera.modules.factsfamily.responsiveweb.viewmodel.ResponsiveWebViewModel
import com.renbera.modules.factsfamily.studentschedule.StudentScheduleViewModel
import com.renbera.modules.idcard.viewmodel.IdCardViewModel
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import com.renbera.modules.locations.viewmodel.LocationViewModel
import com.renbera.modules.modulepage.viewmodel.ModulePageViewModel
import com.renbera.modules.notifications.viewmodel.NotificationsViewModel
import com.renbera.modules.profile.viewmodel.ProfileViewModel
import com.renbera.modules.rss.viewmodel.RSSViewModel
import com.renbera.modules.system.viewmodel.SystemSettingsViewModel
import com.renbera.modules.tag.viewmodel.TagViewModel
import com.renbera.modules.videofeed.viewmodel.VideoFeedViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelFactoryModule {

    /**
     * The key class and the parameter type are matched by hand, and Dagger does not check that
     * they agree, so a mismatch would file one ViewModel under another's key.
     */
    @ViewModelKey(HomeViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsHomeActivityViewModel(viewModel: HomeViewModel): ViewModel

    /**
     * Method names carry no meaning to Dagger; only the key and the parameter type decide the
     * entry, so the shorter name here changes nothing.
     */
    @ViewModelKey(LaunchActivityViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsLaunchViewModel(viewModel: LaunchActivityViewModel): ViewModel

    @ViewModelKey(IdCardViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsIdCardViewModel(viewModel: IdCardViewModel): ViewModel

    @ViewModelKey(ProfileViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsProfileViewModel(viewModel: ProfileViewModel): ViewModel

    @ViewModelKey(NotificationsViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsNotificationsViewModel(viewModel: NotificationsViewModel): ViewModel

    @ViewModelKey(CalendarEventViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsCalendarEventViewModel(viewModel: CalendarEventViewModel): ViewModel

    @ViewModelKey(LocationViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsLocationViewModel(viewModel: LocationViewModel): ViewModel

    /**
     * Whatever ChatViewModel's constructor asks for must be reachable in any graph that injects
     * this map, including the chat activity graph.
     */
    @ViewModelKey(ChatViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsChatViewModel(viewModel: ChatViewModel): ViewModel

    @ViewModelKey(AudioViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsAudioViewModel(viewModel: AudioViewModel): ViewModel

    /**
     * Entries from the factsfamily packages share this one map with all the others; there is no
     * separate map per feature.
     */
    @ViewModelKey(StudentViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsStudentViewModel(viewModel: StudentViewModel): ViewModel

    @ViewModelKey(HomeworkViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsHomeworkViewModel(viewModel: HomeworkViewModel): ViewModel

    @ViewModelKey(AttendanceViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsAttendanceViewModel(viewModel: AttendanceViewModel): ViewModel

    @ViewModelKey(AnnouncementsViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsAnnouncementsViewModel(viewModel: AnnouncementsViewModel): ViewModel

    @ViewModelKey(StudentScheduleViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsStudentScheduleViewModel(viewModel: StudentScheduleViewModel): ViewModel

    /**
     * The bind and binds prefixes are mixed across methods with no effect on the generated
     * bindings.
     */
    @ViewModelKey(TagViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindTagViewModel(viewModel: TagViewModel): ViewModel

    @ViewModelKey(ContentOnlyViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsContentOnlyViewModel(viewModel: ContentOnlyViewModel): ViewModel

    @ViewModelKey(FeatureViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsFeatureViewModel(viewModel: FeatureViewModel): ViewModel


    @ViewModelKey(InteractiveVideoViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsInteractiveVideoViewModel(viewModel: InteractiveVideoViewModel): ViewModel

    @ViewModelKey(ModulePageViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsModulePageViewModel(viewModel: ModulePageViewModel): ViewModel

    /**
     * Like every entry, this one only adds a key; whether the ViewModel can actually be built
     * depends on its own binding elsewhere.
     */
    @ViewModelKey(FactsAuthViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsFactsAuthViewModel(viewModel: FactsAuthViewModel): ViewModel

    @ViewModelKey(RSSViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindRSSViewModel(viewModel: RSSViewModel): ViewModel

    @ViewModelKey(SystemSettingsViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindSystemSettingsViewModel(viewModel: SystemSettingsViewModel): ViewModel

    @ViewModelKey(VideoFeedViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindVideoFeedViewModel(viewModel: VideoFeedViewModel): ViewModel

    @ViewModelKey(CheckinViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsCheckinViewModel(viewModel: CheckinViewModel): ViewModel

    @ViewModelKey(ResponsiveWebViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsResponsiveWebViewModel(viewModel: ResponsiveWebViewModel): ViewModel


    /**
     * ReportCardsActivityModule includes this module, so this entry sits in the report-card
     * activity graph next to its per-activity FactsApiServiceIntf binding.
     */
    @ViewModelKey(ReportCardsViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsReportCardsViewModel(viewModel: ReportCardsViewModel): ViewModel

    @Binds
    abstract fun bindsViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Entries declared after the factory binding still join the map, because position among the
     * declarations is irrelevant.
     */
    @ViewModelKey(GradebookViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsGradebookViewModel(viewModel: GradebookViewModel): ViewModel

    //About us
    @ViewModelKey(AboutUsViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsAboutUsViewModel(viewModel: AboutUsViewModel): ViewModel



    /**
     * Adding a ViewModel means adding another method like this, with the same three annotations
     * and a key that matches the parameter type.
     */
    @ViewModelKey(LessonPlanViewModel::class)
    @Binds
    @IntoMap
    abstract fun bindsLessonPlanViewModel(viewModel: LessonPlanViewModel): ViewModel



}
