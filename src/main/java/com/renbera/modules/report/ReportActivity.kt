/*
 * Hosts the issue-report screen: it inflates its own view binding, hands the drawer and its
 * navigation list to the FeatureActivity base, sets the screen title, and adds a ReportFragment
 * into content_holder only on first creation.
 */
package com.renbera.modules.report

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityReportBinding
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.modules.report.fragment.ReportFragment

class ReportActivity : FeatureActivity<ActivityReportBinding>() {
    override fun inflateViewBinding() {
        val binding = ActivityReportBinding.inflate(layoutInflater)
        // getNavigationList and getNavigationDrawer read binding, so they rely on setBinding
        // having run here before they are called.
        setBinding(binding)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView {
        return binding.navigationContent.rightDrawer
    }

    override fun getNavigationDrawer(): DrawerLayout {
        return binding.navigationDrawer
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_report
    }

    override fun getViewModelType(): Class<out FeatureViewModel> {
        return FeatureViewModel::class.java
    }

    /**
     * The value is ignored, so getViewModelType still returns FeatureViewModel after any call.
     */
    override fun setViewModelType(value: Class<out FeatureViewModel>) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set after super.onCreate so it applies to the screen the base class has
        // already set up.
        setTitle(R.string.report_an_issue)
        // commit() runs the transaction asynchronously, so the fragment's view exists only after
        // the transaction runs. A recreated screen keeps the fragment it restores.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_holder, ReportFragment())
                .commit()
        }
    }
}
