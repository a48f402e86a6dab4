/*
 * Lists the URLs passed in the intent and opens a tapped one in WebviewActivity.
 */
package com.renbera.modules.urllist

import android.os.Bundle
import com.renbera.general.ParcelableUrlList
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.webview.WebviewActivity

/** The feature's URLs; a tap opens one in the web screen. */
class UrlListActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or null urls gives an empty list.
        val urls = intent.getParcelableExtra<ParcelableUrlList>("com.renbera.modules.urllist.list")?.urls.orEmpty()
        // Each URL serves as both the row label and the page title.
        list(urls, { it }) { startActivity(WebviewActivity.page(this, it, it)) }
    }
}
