package com.renbera.modules.webview

import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity

/** Shows the page's title (extra com.renbera.webview.title). */
class WebviewActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("com.renbera.webview.title")?.let { setUpFeatureTitle(it) }
    }
}
