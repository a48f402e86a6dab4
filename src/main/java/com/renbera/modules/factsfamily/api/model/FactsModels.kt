package com.renbera.modules.factsfamily.api.model

import com.google.gson.annotations.SerializedName

/** The school sign-in's answer: the bearer token and the school district it belongs to. */
data class FactsAuthState(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("district_code") val districtCode: String? = null
)

/** The signed-in user's info; pwCode is the one-time code for the school's web pages. */
data class FactsUserInfo(@SerializedName("pw_code") val pwCode: String?)

/** A school of the signed-in family with the family's students there. */
data class School(val schoolId: Int, val name: String?, val students: List<Student> = emptyList())

data class Student(val studentId: Int, val firstName: String?, val lastName: String?, val gradeLevel: String?)

data class ReportCard(val id: Int, val term: String?, val gradeLevel: String?, val issued: String?)

/** A student's report cards and the address of the page that shows them. */
data class ReportCardsResponse(val reportCards: List<ReportCard> = emptyList(), val url: String?)
