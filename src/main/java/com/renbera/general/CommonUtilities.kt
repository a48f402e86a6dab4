/*
 * Forwards an exception to LogUtils, naming this object's class as its source.
 */
package com.renbera.general

object CommonUtilities {
    @JvmStatic
    fun logException(e: Throwable) = LogUtils.logExceptionToLocalAndInsightOps(e, CommonUtilities::class.java.name)
}
