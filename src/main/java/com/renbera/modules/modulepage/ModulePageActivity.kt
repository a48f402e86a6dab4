/*
 * Lists the page titles pulled from a config URL given in the intent, and opens a tapped page in
 * WebviewActivity.
 */
package com.renbera.modules.modulepage

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.modulepage.viewmodel.ModulePageViewModel
import com.renbera.modules.webview.WebviewActivity

/** The pages at the module's config URL: their titles, each opening in the web screen. */
class ModulePageActivity : PlainFeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pages = ViewModelProvider(this, viewModelFactory)[ModulePageViewModel::class.java]
        // Observing before the pull starts means every state set on pageURLs, loading included,
        // reaches show.
        pages.pageURLs.observe(this) { pulled ->
            show(pulled) { response ->
                list(response.results.orEmpty(), { it.title }) { startActivity(WebviewActivity.page(this, it.url, it.title)) }
            }
        }
        // Without the config URL extra nothing is pulled, and the observer never fires.
        intent.getStringExtra("com.renbera.modules.modulepage.configurl")?.let { pages.pullPageURLs(it) }
    }
}
