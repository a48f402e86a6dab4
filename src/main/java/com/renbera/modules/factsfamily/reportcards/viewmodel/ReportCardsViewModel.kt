/*
 * fetchSchoolsAndStudents fills schools and preselects the first school and its first student.
 * getReportCards fills the cards, their issue-date range and the page URL, and
 * getReportCardUrlPWCodeWithCallback fetches the PW code for that page. Each network flow passes
 * through load on one main-thread scope: successes go to a setter block and error messages go to
 * errorMsg. onCleared cancels the scope, which stops any loads still running.
 */
package com.renbera.modules.factsfamily.reportcards.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.api.Resource
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.factsfamily.api.FactsApiService
import com.renbera.modules.factsfamily.api.FactsAuthApiService
import com.renbera.modules.factsfamily.api.ReportCardsApiService
import com.renbera.modules.factsfamily.api.model.ReportCard
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.Student
import com.renbera.modules.factsfamily.auth.FactsUserInfoCallback
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The signed-in family's schools and students and the selected student's report cards. */
class ReportCardsViewModel @Inject constructor(
    private val reportCardsApiService: ReportCardsApiService,
    private val authApiService: FactsAuthApiService,
    private val apiService: FactsApiService,
    private val appSetupManager: AppSetupManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val schools = MutableLiveData<List<School>>()
    val selectedSchool = MutableLiveData<School?>()
    val selectedStudent = MutableLiveData<Student?>()
    val reportCards = MutableLiveData<List<ReportCard>>()
    val dateDisplayRange = MutableLiveData<String>()
    val errorMsg = MutableLiveData<String>()
    /**
     * Private so that only getReportCards sets it; the screen reads it through getReportCardUrl.
     */
    private val reportCardUrl = MutableLiveData<String?>()

    fun getReportCardUrl(): LiveData<String?> = reportCardUrl

    /** Loads the schools offering the feature and selects the first school and its first student. */
    fun fetchSchoolsAndStudents(featureName: FactsApiService.FeatureName) = load(apiService.getSchoolsAndStudents(featureName)) {
        schools.value = it
        // An empty list still sets schools but leaves the earlier school and student selections as
        // they were.
        val school = it.firstOrNull() ?: return@load
        selectedSchool.value = school
        // A school with no students leaves selectedStudent unchanged.
        school.students.firstOrNull()?.let { student -> selectedStudent.value = student }
    }

    fun getReportCards(schoolId: Int, studentId: Int, gradeLevel: String?) =
        load(reportCardsApiService.getReportCards(schoolId, studentId, gradeLevel)) {
            reportCards.value = it.reportCards
            // Cards with no issue date are skipped, and yyyy-MM-dd strings sort as dates, so the
            // first and last are the earliest and the latest.
            dateDisplayRange.value = displayRange(it.reportCards.mapNotNull { card -> card.issued }.sorted())
            reportCardUrl.value = it.url
        }

    /** Hands the signed-in user's PW code, or the error, to the callback on the main thread. */
    fun getReportCardUrlPWCodeWithCallback(callback: FactsUserInfoCallback) {
        scope.launch {
            val code = try {
                authApiService.getPWCode()
            } catch (error: Throwable) {
                // Any failure, including a missing PW code, goes to onError and returns before
                // onUserInfoRetrieved.
                callback.onError(error)
                return@launch
            }
            callback.onUserInfoRetrieved(code)
        }
    }

    private fun <T> load(flow: Flow<Resource<T>>, onSuccess: (T) -> Unit) {
        scope.launch {
            flow.collect {
                when (it.status) {
                    // A success that carries no data calls nothing.
                    Resource.Status.SUCCESS -> it.data?.let(onSuccess)
                    // LOADING is ignored, so these loads set no progress state.
                    Resource.Status.ERROR -> errorMsg.value = it.message
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }

    /** "Oct 20, 2023 - Mar 15, 2024" from the first and last ISO dates; empty when none. */
    private fun displayRange(dates: List<String>): String {
        if (dates.isEmpty()) return ""
        // Locale.US keeps the parsing and the month names the same whatever the device language.
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val shown = SimpleDateFormat("MMM d, yyyy", Locale.US)
        // A single date appears on both sides, for example ["2024-03-15"] gives "Mar 15, 2024 -
        // Mar 15, 2024"; parse throws on a string that does not start with yyyy-MM-dd.
        return "${shown.format(iso.parse(dates.first())!!)} - ${shown.format(iso.parse(dates.last())!!)}"
    }

    override fun onCleared() = scope.cancel()
}
