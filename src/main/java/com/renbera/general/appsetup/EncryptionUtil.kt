package com.renbera.general.appsetup

import com.renbera.helpers.EncryptionUtility
import javax.inject.Inject

/** Chat's name for the encrypted_payload encoding: EncryptionUtility's. */
class EncryptionUtil @Inject constructor() {

    fun encryptData(data: String): String = EncryptionUtility.getInstance().encryptData(data)
}
