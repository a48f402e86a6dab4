package com.renbera.modules.factsfamily.api

import com.renbera.general.LogUtils
import com.renbera.general.api.Resource
import com.renbera.modules.factsfamily.api.model.School
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface FactsApiServiceIntf {
    fun getSchoolsAndStudents(featureName: FactsApiService.FeatureName): Flow<Resource<List<School>>>
}

/** The signed-in family's schools that offer a feature, each with the family's students. */
class FactsApiService @Inject constructor(
    private val factsApi: FactsApi,
    private val authStateManager: AuthStateManager
) : FactsApiServiceIntf {

    enum class FeatureName { REPORT_CARDS }

    override fun getSchoolsAndStudents(featureName: FeatureName): Flow<Resource<List<School>>> =
        resourceFlow("Unable to get schools") {
            factsApi.getSchoolsAndStudents(authStateManager.authorizationHeader, featureName.name)
        }
}

/** Loading, then one success with the call's result or one error (logged) with its message. */
internal fun <T> resourceFlow(failure: String, call: suspend () -> T): Flow<Resource<T>> = flow {
    emit(Resource.loading(null))
    val result = try {
        Resource.success(call())
    } catch (exception: Throwable) {
        LogUtils.logExceptionToLocalAndInsightOps(exception, FactsApiService::class.java.name)
        Resource.error(exception.message ?: failure, null)
    }
    emit(result)
}
