package com.renbera.general.appsetup

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

/**
 * Encrypts what the app sends as encrypted_payload: AES/CBC/PKCS5 with the protocol's shared key,
 * a random 16-byte IV ahead of the cipher text, all in Base64. The server undoes it with the key.
 */
class EncryptionUtil @Inject constructor() {

    fun encryptData(data: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY, "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }

    private companion object {
        val KEY = "renbera-payload!".toByteArray()
    }
}
