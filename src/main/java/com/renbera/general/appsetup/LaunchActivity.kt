package com.renbera.general.appsetup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renbera.modules.appsearch.AppSearchActivity

/**
 * The launcher: with no current app it opens the app directory search. Loading the current app's
 * setup is still to come.
 */
class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current app as AppSetupManager keeps it in the preferences that AppModule provides.
        val appSetupManager = AppSetupManager(getSharedPreferences(packageName, Context.MODE_PRIVATE))
        if (appSetupManager.currentApp == null) {
            startActivity(Intent(this, AppSearchActivity::class.java))
        }
        finish()
    }
}
