/*
 * Registers and unregisters the device's Firebase Cloud Messaging token with a push server. It
 * keeps the token and the last registration status in the app's private shared preferences.
 * register reads the stored token: if one exists, RegisterTask posts it to the server on a
 * background thread while the caller blocks on the result; if none exists, RetrieveTokenTask asks
 * Firebase for the token, stores it and re-enters register(Context) by reflection. onNewToken
 * stores a fresh token and posts it at once, and unRegister posts a delete request, drops the
 * local token and deletes the Firebase instance ID in the background. Both server calls send an
 * encrypted JSON payload as a single multipart text field.
 */
package com.renbera.helpers.messaging

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.StrictMode
import android.util.Log

import com.renbera.general.LogUtils
import com.renbera.general.R
import com.renbera.general.ServerSettings
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.helpers.EncryptionUtility
import com.renbera.helpers.sharedpreferences.SharedPrefsHelper
import com.renbera.helpers.sharedpreferences.SharedPrefsHelperImpl
import com.renbera.modules.appsearch.AppObject
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessagingService

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.SocketTimeoutException
import java.util.concurrent.ExecutionException

import javax.inject.Inject

import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntityBuilder
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONException
import org.json.JSONObject

// FirebaseMessagingService class provides APIs to register and deregister app notifications
class FirebaseMessageService @Inject
/**
 * appSetupManager supplies the current app. When there is none, serverRegister skips the request
 * and returns REGISTRATION_RESULT_NO_APP_ID, while serverUnRegister still sends a payload, just
 * without app_id.
 */
constructor(val appSetupManager: AppSetupManager) : FirebaseMessagingService(), MessageService {
    // Shared by all calls on this instance. Each register or unRegister call overwrites it, so
    // tasks still running notify whichever callback was set last, and notify nothing when it is
    // null.
    private var messageServiceCallback: MessageService.MessageServiceCallback? = null

    // Lets retrieveExistingToken start only one Firebase fetch at a time. It is set to 1 before
    // the fetch, and only the success listener resets it to 0.
    private var directRetrievalAttempts = 0

    override fun register(context: Context?) {
        // Passing a null callback also clears any callback set by an earlier call, because the
        // overload assigns it unconditionally.
        register(null, context)
    }

    /***
     * Registers with the server right away if a token is stored; otherwise the token is fetched from
     * Firebase and `register(Context)` is called again through reflection once it arrives
     */
    override fun register(callback: MessageService.MessageServiceCallback?, context: Context?) {
        Log.d(TAG, "Registering for messaging")
        messageServiceCallback = callback
        // If we already have a token, do a server register now
        val token = getToken(context)
        // Stays RESULT_NULL (0) when no server request is made here, which is the value logged on
        // the token-fetch path.
        var serverRegistrationResult = RESULT_NULL
        // getToken returns the empty string when no token is stored, so this branch means a token
        // is on hand.
        if (token != "") {
            Log.d(TAG, "FCM TOKEN: $token")
            val task = RegisterTask(context!!)
            try {
                // get() blocks this thread until serverRegister finishes on the AsyncTask thread.
                // The returned code is only logged, since serverRegister has already stored the
                // status.
                serverRegistrationResult = task.execute(token).get()
                Log.d(this::class.qualifiedName, "Registered with FCM Token: $token")
            } catch (e: ExecutionException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            } catch (e: InterruptedException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            }
        } else {
            try {
                // The one-argument overload is looked up so the retry after the token arrives
                // re-runs the whole registration, this time finding the stored token and taking
                // the first branch.
                val registerMethod = (FirebaseMessageService::class.java
                    .getMethod("register", Context::class.java))
                val task = RetrieveTokenTask(context, registerMethod)
                Log.d(this::class.qualifiedName, "Retrieved New FCM Token: $token")
                // execute returns at once; the retry happens later from Firebase's success
                // listener, after this method has returned.
                task.execute()
            } catch (e: NoSuchMethodException) {
                // Method definition does not exist, unlikely this would ever be the case
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            }
        }

        Log.d(TAG, "Registration result: $serverRegistrationResult")
    }

    // set successStatus, opted_out is the default value if it is not overridden.
    override fun unRegister(context: Context?) {
        // opted_out becomes the stored status only if the server delete request succeeds.
        unRegister(null, "opted_out", context)
    }

    override fun unRegister(successStatusToSet: String?, context: Context?) {
        unRegister(null, successStatusToSet, context)
    }

    override fun unRegister(callback: MessageService.MessageServiceCallback?, successStatusToSet: String?, context: Context?) {
        // The background delete below appends to this too, so it is a synchronized StringBuffer.
        val loggerMessage = StringBuffer()
        val token = getToken(context)
        val serverRegistrationResult: Int

        messageServiceCallback = callback

        loggerMessage.append("Un-registering for messaging, success status: ")
        loggerMessage.append("\n")
        loggerMessage.append(successStatusToSet)
        loggerMessage.append("\nCurrent Token: ")
        loggerMessage.append(getToken(context))

        if (token != "") {
            // The server call runs synchronously on the calling thread and uses the token before
            // it is removed locally below.
            serverRegistrationResult = serverUnRegister(token, successStatusToSet, context)
        } else {
            // no server request without a token
            serverRegistrationResult = RESULT_NULL
        }
        // Remove token from local cache
        removeToken(context)

        // The Firebase instance ID is deleted off the calling thread after the local token is
        // gone, so a later register finds no stored token and fetches a fresh one. The callback
        // runs in finally, so onUnregisterComplete fires whether or not the deletion threw.
        AsyncTask.execute {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (ex: IOException) {
                // De-registration with firebase failed - incomplete
                loggerMessage.append("ERROR: FIREBASE Un-registration failed: ")
                loggerMessage.append(ex.localizedMessage)

                LogUtils.logToInsightOps(loggerMessage.toString(), this::class.qualifiedName)
            } finally {
                if (messageServiceCallback != null) {
                    messageServiceCallback!!.onUnregisterComplete()
                }
            }
        }

        // This can be logged before the background block appends a Firebase error, in which case
        // that error reaches only the InsightOps log.
        loggerMessage.append(" Un-registration result: $serverRegistrationResult")
        Log.d(this::class.qualifiedName, loggerMessage.toString())
    }

    private fun getPreferences(context: Context?): SharedPreferences? {
        if (context != null) {
            // All token and status keys live in the one private preferences file named by this
            // string resource. A null context yields null here, and every caller then skips its
            // read or write.
            return context.getSharedPreferences(context.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE)
        }
        return null
    }

    private fun getEditor(context: Context?): SharedPreferences.Editor? {
        val preferences = getPreferences(context)
        if (preferences != null) {
            return preferences.edit()
        }

        return null
    }

    // Store generic push token locally for registration purposes.
    private fun storeToken(token: String, context: Context?): FirebaseMessageService {
        Log.d(TAG, "Storing push token ($token)")
        val editor = getEditor(context)
        if (editor != null) {
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a getToken right after sees the new value.
            editor.putString(PREFS_TOKEN, token)?.apply()
        }

        // Returning this lets onNewToken chain serverRegister directly after storing.
        return this
    }

    private fun removeToken(context: Context?) {
        val editor = getEditor(context)
        if (editor != null) {
            editor.remove(PREFS_TOKEN)?.apply()
        }
    }

    // Get generic push token stored locally
    private fun getToken(context: Context?): String? {
        val preferences = getPreferences(context)
        var token: String? = null
        if (preferences != null) {
            // A missing key reads as the empty string, which register and unRegister treat as no
            // token. A null context returns null instead.
            token = preferences.getString(PREFS_TOKEN, "")
        }

        if (token == "") {
            Log.d(TAG, "No token existed in preferences")
        }

        return token
    }

    private inner class RetrieveTokenTask(
        var context: Context?,
        var method: Method
    ) : AsyncTask<Void, Void, Void>() {

        /**
         * retrieveExistingToken only attaches a listener, so this returns before Firebase answers.
         * onPostExecute's onComplete can therefore run before the token is stored and registration
         * retried.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            retrieveExistingToken(context, method)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (messageServiceCallback != null) {
                messageServiceCallback!!.onComplete()
            }
            super.onPostExecute(aVoid)
        }
    }

    // Registration needs to run on a background thread.  The calling service needs to get a token
    // first, send it as param to doInBackground()
    private inner class RegisterTask(var context: Context) : AsyncTask<String, Void, Int>() {

        override fun doInBackground(vararg tokens: String): Int {
            // Only the first token passed to execute is used.
            val token = tokens[0]
            return serverRegister(token, context)
        }

        /**
         * Runs on the main thread after serverRegister returns, whatever its result.
         */
        override fun onPostExecute(integer: Int) {
            if (messageServiceCallback != null) {
                messageServiceCallback!!.onRegisterComplete()
            }
            super.onPostExecute(integer)
        }
    }

    /*
     * Fetch the current token directly from firebase, store it and retry the registration.
     * Only one attempt is made until a token comes back.
     */
    private fun retrieveExistingToken(context: Context?, method: Method) {

        // While a fetch is outstanding, further calls return without fetching.
        if (directRetrievalAttempts > 0) {
            Log.d(TAG, "Skipping direct retrieval; already tried")
            return
        }

        Log.d(TAG, "Retrieving existing token")
        directRetrievalAttempts++

        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            val token = instanceIdResult.token
            Log.d(TAG, "Retrieved existing token: $token")

            // Reset before storing so that a later missing token can trigger another fetch.
            directRetrievalAttempts = 0

            // An empty token is not stored, yet the retry below still runs. The retry then finds
            // no token and starts another fetch, which the reset above allows.
            if (token.isNotEmpty()) {
                storeToken(token, context)
            }

            // retry the registration which was interrupted due to the absence of the token.
            try {
                // Invokes register(Context) on this instance, which sets the callback to null.
                // Exceptions thrown inside register arrive wrapped in InvocationTargetException.
                method.invoke(this@FirebaseMessageService, context)
            } catch (e: IllegalAccessException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            } catch (e: InvocationTargetException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            }
        })
    }

    // Keep track of the most recent messaging message registration status
    private fun setMessagingStatus(status: String?, context: Context?) {
        val editor = getEditor(context)
        if (editor != null) {
            editor.putString(PREFS_STATUS, status)?.apply()
        }
    }

    // Get the most recent messaging message registration status
    override fun getMessagingStatus(context: Context?): String? {
        val preferences = getPreferences(context)
        var status: String? = null
        if (preferences != null) {
            // not_set is reported when no status was ever written, and null when there is no
            // context.
            status = preferences.getString(PREFS_STATUS, "not_set")
        }

        return status
    }

    // This method is called as soon as FCM acquires a new token.
    override fun onNewToken(token: String) {
        // The service's application context is used because Firebase calls this method without any
        // caller-supplied context.
        val context = applicationContext
        val serverRegistrationResponseCode = storeToken(token, context).serverRegister(token, context)

        // serverRegister has already written registered or not_set for success and failure. This
        // write matters for REGISTRATION_RESULT_NO_APP_ID, which would otherwise leave the old
        // status in place.
        when (serverRegistrationResponseCode) {
            REGISTRATION_RESULT_SUCCESS -> setMessagingStatus("registered", context)
            REGISTRATION_RESULT_FAILURE, REGISTRATION_RESULT_NO_APP_ID -> setMessagingStatus("not_set", context)
        }

        super.onNewToken(token)
    }

    // Perform a create device registration request at the server
    private fun serverRegister(token: String?, context: Context): Int {
        Log.d(TAG, "Registering device with Token: $token")

        val currentApp = appSetupManager.currentApp

        if (currentApp == null) {
            Log.d(TAG, "No current app was set; skipping registration")
            // This returns before the try, so no request is made and the status is left as it is.
            return REGISTRATION_RESULT_NO_APP_ID
        }

        // deviceIdentifier is force-unwrapped below, so a null identifier throws before any
        // request is built.
        val prefsHelper: SharedPrefsHelper = SharedPrefsHelperImpl(context)
        val encryptionUtility = EncryptionUtility.getInstance()

        // Build the payload
        val payload = buildJsonObjectPayload(token, currentApp, context.packageName, prefsHelper.deviceIdentifier!!)
        // Only the encrypted form of the JSON goes on the wire, as the encrypted_payload field.
        val encryptedFormData = encryptionUtility.encryptData(payload.toString())

        val client: HttpClient = DefaultHttpClient()
        try {
            val post = HttpPost(ServerSettings.url("https://push.example/api/system/token/add"))
            val builder = MultipartEntityBuilder.create()

            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
            builder.addTextBody("encrypted_payload", encryptedFormData)

            post.entity = builder.build()
            // Only a 2xx answer counts as success; the server refused any other.
            if (client.execute(post).statusLine.statusCode / 100 != 2) {
                setMessagingStatus("not_set", context)
                return REGISTRATION_RESULT_FAILURE
            }
        } catch (e: IOException) {
            // IOException and every other exception are handled alike: the exception is logged,
            // the status is set to not_set and failure is returned.
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            setMessagingStatus("not_set", context)
            return REGISTRATION_RESULT_FAILURE
        } catch (e: Exception) {
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            setMessagingStatus("not_set", context)
            return REGISTRATION_RESULT_FAILURE
        } finally {
            // RegisterTask.onPostExecute runs the callback; the connections are released either way.
            client.connectionManager.shutdown()
        }

        // Reached only after a 2xx answer.
        setMessagingStatus("registered", context)
        return REGISTRATION_RESULT_SUCCESS
    }

    private fun serverUnRegister(token: String?, successStatusToSet: String?, context: Context?): Int {
        LogUtils.logToInsightOps("Un-registering device (token = $token)", this::class.qualifiedName)

        // Unlike serverRegister, this needs a non-null context and sends the payload even when no
        // current app is set.
        val prefsHelper: SharedPrefsHelper = SharedPrefsHelperImpl(context!!)
        val currentApp = appSetupManager.currentApp
        val encryptionUtility = EncryptionUtility.getInstance()
        val payload = buildJsonObjectPayload(token, currentApp, context.packageName, prefsHelper.deviceIdentifier!!)
        val encryptedFormData = encryptionUtility.encryptData(payload.toString())

        val client: HttpClient = DefaultHttpClient()
        try {
            val post = HttpPost(ServerSettings.url("https://push.example/api/system/token/delete"))
            val builder = MultipartEntityBuilder.create()

            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
            builder.addTextBody("encrypted_payload", encryptedFormData)

            post.entity = builder.build()
            // Example: 200 or 204 divided by 100 gives 2 and counts as success, while 302 gives 3
            // and 500 gives 5, both failures.
            if (client.execute(post).statusLine.statusCode / 100 != 2) {
                return DE_REGISTRATION_RESULT_FAILURE
            }
        } catch (e: SocketTimeoutException) {
            // Every failure path returns before the status write below, so a failed delete keeps
            // the previous status.
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            return DE_REGISTRATION_RESULT_FAILURE
        } catch (e: IOException) {
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            return DE_REGISTRATION_RESULT_FAILURE
        } catch (e: Exception) {
            LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            return DE_REGISTRATION_RESULT_FAILURE
        } finally {
            client.connectionManager.shutdown()
        }

        // The status chosen by the caller, opted_out by default, is stored only on success.
        setMessagingStatus(successStatusToSet, context)

        return DE_REGISTRATION_RESULT_SUCCESS
    }

    companion object {
        private val TAG = "MessageService"
        /**
         * Codes 10 to 14 are this class's own result values, and RESULT_NULL marks that no request
         * was made.
         */
        private val REGISTRATION_RESULT_SUCCESS = 10
        private val REGISTRATION_RESULT_FAILURE = 11
        private val REGISTRATION_RESULT_NO_APP_ID = 12
        private val DE_REGISTRATION_RESULT_SUCCESS = 13
        private val DE_REGISTRATION_RESULT_FAILURE = 14
        private val RESULT_NULL = 0

        /**
         * Keys within the preferences file opened by getPreferences.
         */
        private val PREFS_TOKEN = "fcm_token"
        private val PREFS_STATUS = "fcm_status"

        /**
         * Builds the same payload for add and delete requests. app_id is left out when no app is
         * set and identifier when it is empty. A JSONException is logged, and the fields put so
         * far are returned.
         */
        private fun buildJsonObjectPayload(
            token: String?,
            app: AppObject?,
            packageName: String,
            identifier: String
        ): JSONObject {
            val payload = JSONObject()

            try {
                payload.put("platform", "GCM")
                payload.put("token", token)
                payload.put("package_name", packageName)
                if (app != null) {
                    payload.put("app_id", app.appId)
                }

                if (identifier != "") {
                    payload.put("identifier", identifier)
                }

                // The logged payload is the plain JSON, token included, before encryption.
                LogUtils.logToInsightOps("FCM Registration Payload: $payload", this::class.qualifiedName)
            } catch (e: JSONException) {
                LogUtils.logExceptionToLocalAndInsightOps(e, "com.renbera.helpers.messaging")
            }

            return payload
        }
    }
}
