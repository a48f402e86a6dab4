/*
 * Injection runs before super.onCreate, and then the saved current app decides the route. The
 * setup request is asynchronous; its callback runs on the main thread through Retrofit's executor
 * and copies the setup into the shared AppSetupManager before any feature screen starts, so that
 * screen finds it filled.
 */
package com.renbera.general.appsetup

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renbera.general.AppSupport
import com.renbera.general.appsetup.models.AppSetup
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.system.SystemSettingsService
import dagger.android.AndroidInjection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject

/**
 * The launcher: with no current app it opens the app directory search; with one it loads the app's
 * setup into AppSetupManager, registers for the app's pushes and opens its first supported feature.
 */
class LaunchActivity : AppCompatActivity() {

    @Inject
    lateinit var appSetupManager: AppSetupManager

    @Inject
    lateinit var setupApi: SetupApi

    @Inject
    lateinit var systemSettingsService: SystemSettingsService

    override fun onCreate(savedInstanceState: Bundle?) {
        // dagger-android expects injection before super.onCreate, so fields are set before
        // fragments restored by super attach.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        val app = appSetupManager.currentApp
        if (app == null) {
            startActivity(Intent(this, AppSearchActivity::class.java))
            // Finishing takes the launcher off the back stack.
            finish()
            return
        }
        setupApi.getSetup(app.appId).enqueue(object : Callback<AppSetup> {
            override fun onResponse(call: Call<AppSetup>, response: Response<AppSetup>) {
                // A null body, as Retrofit gives for an error status, is handled like a network
                // failure.
                response.body()?.let { openFirstFeature(it) } ?: onFailure(call, IllegalStateException("no setup"))
            }

            override fun onFailure(call: Call<AppSetup>, t: Throwable) {
                // A failed request and a missing body both end here with the internet error
                // dialog, and the launcher is not finished.
                AppSupport.generateInternetErrorDialog(this@LaunchActivity).show()
            }
        })
    }

    private fun openFirstFeature(setup: AppSetup) {
        appSetupManager.features = setup.features
        // A null accent colour keeps the default or the previously set value.
        setup.accentColor?.let { appSetupManager.darkAccentColor = it }
        appSetupManager.isChatEnabled = setup.chatEnabled
        appSetupManager.currentUser = setup.user
        appSetupManager.notificationHeaderImage = setup.notificationHeaderImage
        systemSettingsService.updateMessageService(true)
        for (feature in appSetupManager.features) {
            // Features for which pairAppFeatureToIntent returns null are skipped, and the first
            // that yields an intent becomes the current feature and opens; for example, [X with no
            // intent, Y, Z] opens Y.
            val intent = AppSupport.pairAppFeatureToIntent(feature, this, appSetupManager) ?: continue
            appSetupManager.currentFeature = feature
            startActivity(intent)
            break
        }
        // The launcher finishes even when no feature yielded an intent, and in that case no screen
        // is started.
        finish()
    }
}
