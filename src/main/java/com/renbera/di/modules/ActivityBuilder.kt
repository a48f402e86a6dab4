package com.renbera.di.modules

import com.renbera.modules.audio.AudioActivity
import com.renbera.modules.audio.AudioDetailActivity
import com.renbera.modules.audio.view.fragment.AudioFragment
import com.renbera.modules.idcard.IdCardActivity
import com.renbera.modules.idcard.fragment.IdCardFragment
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
    abstract fun contributeAudioActivity(): AudioActivity

    @ContributesAndroidInjector
    abstract fun contributeAudioFragment(): AudioFragment

    @ContributesAndroidInjector
    abstract fun contributeAudioDetailActivity(): AudioDetailActivity

    @ContributesAndroidInjector
    abstract fun contributeIdCardActivity(): IdCardActivity

    @ContributesAndroidInjector
    abstract fun contributeIdCardFragment(): IdCardFragment
}
