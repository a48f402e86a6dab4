package com.renbera.modules.factsfamily.api

import com.renbera.general.api.Resource
import com.renbera.modules.factsfamily.api.model.ReportCardsResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ReportCardsApiService @Inject constructor(
    private val reportCardsApi: ReportCardsApi,
    private val authStateManager: AuthStateManager
) {
    /** The student's report cards of the grade level given, and the page showing them. */
    fun getReportCards(schoolId: Int, studentId: Int, gradeLevel: String?): Flow<Resource<ReportCardsResponse>> =
        resourceFlow("Unable to get report cards") {
            reportCardsApi.getReportCards(authStateManager.authorizationHeader, schoolId, studentId, gradeLevel)
        }
}
