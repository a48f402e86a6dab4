/*
 * Provides the report cards content as a ComposeView and connects it to ReportCardsViewModel.
 * Creating the view first starts loading schools and students for the report cards feature. Each
 * later student selection then requests that student's report cards. The report cards and date
 * range observers do nothing yet. The fragment keeps the view model's report card URL. It can
 * replace it with an authenticated URL when the view model answers through FactsUserInfoCallback
 * with a code.
 */
package com.renbera.modules.factsfamily.reportcards.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.renbera.general.LinkUtils
import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentReportCardsBinding
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.auth.FactsUserInfoCallback
import com.renbera.modules.factsfamily.reportcards.ReportCardScreen
import com.renbera.modules.factsfamily.reportcards.viewmodel.ReportCardsViewModel
import javax.inject.Inject

class ReportCardsFragment : BaseFragment<ReportCardsViewModel, FragmentReportCardsBinding>(), FactsUserInfoCallback {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    private var reportCardUrl: String? = null

    /**
     * Tells the base fragment which view model class to create for viewModel.
     */
    override var viewModelType: Class<out ReportCardsViewModel> = ReportCardsViewModel::class.java

    override fun inflateViewBinding() {
        binding = FragmentReportCardsBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initObservers()

        // The view is built in code, so the layout from getLayoutRes and the inflated binding are
        // not what the fragment displays.
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ReportCardScreen() }
        }
    }

    fun initObservers() {
        viewModel.fetchSchoolsAndStudents(FactsApiService.FeatureName.REPORT_CARDS)

        // Selection needs selectedSchool to already hold a value. A missing school or a null
        // student throws through the non-null assertions.
        viewModel.selectedStudent.observe(viewLifecycleOwner, { student ->
            viewModel.getReportCards(viewModel.selectedSchool.value!!.schoolId, student!!.studentId, student.gradeLevel)
        })

        viewModel.reportCards.observe(viewLifecycleOwner) {
            // Report cards are not displayed yet
        }

        viewModel.dateDisplayRange.observe(viewLifecycleOwner, {
            // Date range is not displayed yet
        })

        viewModel.getReportCardUrl().observe(viewLifecycleOwner, {
            reportCardUrl = it
        })
    }

    private fun loadReportCardURLAuthenticated() {
        // The result arrives asynchronously, in onUserInfoRetrieved on success or onError on
        // failure.
        viewModel.getReportCardUrlPWCodeWithCallback(this)
    }

    override fun onUserInfoRetrieved(pwCode: String) {
        // Builds from the view model's current URL value, so a URL not yet emitted is passed on as
        // null. This overwrites whatever the URL observer cached.
        reportCardUrl = LinkUtils.urlWithCodeParameters(viewModel.getReportCardUrl().value, pwCode, sharedPreferences)
    }

    override fun onError(error: Throwable?) {
        // A null error is ignored. Any other error is logged under this fragment's class name.
        error?.let { LogUtils.logExceptionToLocalAndInsightOps(it, this.javaClass.name) }
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.fragment_report_cards
    }
}
