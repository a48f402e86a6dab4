/*
 * Hosts the report cards screen inside the shared FeatureActivity shell. It answers the base
 * class's hooks for binding, drawer, drawer list and layout. It then obtains the view model
 * through the injected factory and sets the title. On a first creation only, it adds
 * ReportCardsFragment, which supplies all visible content. Callers build the launch intent with
 * getActivityIntent.
 */
package com.renbera.modules.factsfamily.reportcards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renbera.di.scopes.PerActivity
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityReportCardsBinding
import com.renbera.modules.factsfamily.reportcards.fragment.ReportCardsFragment
import com.renbera.modules.factsfamily.reportcards.viewmodel.ReportCardsViewModel

@PerActivity
class ReportCardsActivity : FeatureActivity<ActivityReportCardsBinding>() {

    private lateinit var reportCardsViewModel: ReportCardsViewModel

    /**
     * The right-hand drawer list lives inside the included navigation content, so it is reached
     * through that nested binding.
     */
    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun inflateViewBinding() {
        // binding must be assigned here before the drawer getters read it, and before the root is
        // set as the content view.
        binding = ActivityReportCardsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An activity-scoped ViewModelProvider returns the same instance across configuration
        // changes for as long as this activity stays alive.
        reportCardsViewModel = ViewModelProvider(this, viewModelFactory)[ReportCardsViewModel::class.java]

        setupHeaderContent()

        // The fragment supplies all screen content; commit() runs the add asynchronously. A
        // recreated screen keeps the fragment it restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, ReportCardsFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit()
        }
    }

    private fun setupHeaderContent() {
        setTitle(R.string.report_cards_title)
    }

    override fun getLayoutRes(): Int = R.layout.activity_report_cards

    companion object {

        @JvmStatic
        fun getActivityIntent(context: Context?, title: String?): Intent {
            return Intent(context, ReportCardsActivity::class.java)
                    .apply {
                        // The title travels under this fixed key; a null title is stored as a null
                        // extra rather than omitted.
                        putExtra("com.aware3.module.title", title)
                    }
        }
    }
}
