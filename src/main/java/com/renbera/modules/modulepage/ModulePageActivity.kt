package com.renbera.modules.modulepage

import com.renbera.general.base.PlainFeatureActivity

class ModulePageActivity : PlainFeatureActivity()
