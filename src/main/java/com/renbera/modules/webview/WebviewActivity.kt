package com.renbera.modules.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity

/** Loads the page (extra com.renbera.webview.uri) under its title (extra com.renbera.webview.title). */
class WebviewActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("com.renbera.webview.title")?.let { setUpFeatureTitle(it) }
        web(intent.getStringExtra("com.renbera.webview.uri"))
    }

    companion object {
        /** The web screen for a page, as the list screens open one. */
        fun page(context: Context, uri: String?, title: String?): Intent = Intent(context, WebviewActivity::class.java)
            .putExtra("com.renbera.webview.uri", uri)
            .putExtra("com.renbera.webview.title", title)
    }
}
