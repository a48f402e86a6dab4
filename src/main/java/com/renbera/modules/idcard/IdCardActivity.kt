package com.renbera.modules.idcard

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityIdCardBinding
import com.renbera.modules.idcard.fragment.IdCardFragment

/** Hosts IdCardFragment, which reads the welcome text and barcode format from this intent. */
class IdCardActivity : FeatureActivity<ActivityIdCardBinding>() {

    override fun inflateViewBinding() {
        binding = ActivityIdCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun getNavigationList(): RecyclerView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun getLayoutRes(): Int = R.layout.activity_id_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_holder, IdCardFragment()).commit()
        }
    }
}
