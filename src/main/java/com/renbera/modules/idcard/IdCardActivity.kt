package com.renbera.modules.idcard

import android.os.Bundle
import com.renbera.general.base.PlainFeatureActivity
import com.renbera.modules.idcard.fragment.IdCardFragment

/** Hosts IdCardFragment, which reads the welcome text and barcode format from this intent. */
class IdCardActivity : PlainFeatureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host(savedInstanceState) { IdCardFragment() }
    }
}
