/*
 * Declares the school service's sign-in, user info, schools and report cards endpoints as Retrofit
 * suspending calls; every call except signIn takes the Authorization header.
 */
package com.renbera.modules.factsfamily.api

import com.renbera.modules.factsfamily.api.model.FactsAuthState
import com.renbera.modules.factsfamily.api.model.FactsUserInfo
import com.renbera.modules.factsfamily.api.model.ReportCardsResponse
import com.renbera.modules.factsfamily.api.model.School
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The school (FACTS) sign-in service: token and user info. */
interface FactsAuthApi {
    @POST("facts/token")
    suspend fun signIn(): FactsAuthState

    @GET("facts/userinfo")
    suspend fun getUserInfo(@Header("Authorization") authorization: String): FactsUserInfo
}

/** The school (FACTS) API of the signed-in family. */
interface FactsApi {
    /**
     * The feature goes in as a query parameter, for example feature=REPORT_CARDS from the
     * FeatureName enum's name.
     */
    @GET("facts/schools")
    suspend fun getSchoolsAndStudents(@Header("Authorization") authorization: String, @Query("feature") feature: String): List<School>
}

interface ReportCardsApi {
    @GET("facts/schools/{schoolId}/students/{studentId}/reportcards")
    suspend fun getReportCards(
        @Header("Authorization") authorization: String,
        @Path("schoolId") schoolId: Int,
        @Path("studentId") studentId: Int,
        @Query("gradeLevel") gradeLevel: String?
    ): ReportCardsResponse
}
