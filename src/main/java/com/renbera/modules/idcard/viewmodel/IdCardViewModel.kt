package com.renbera.modules.idcard.viewmodel

import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.renbera.general.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Makes the code image of an ID in a barcode format named as ZXing names it (QR_CODE, CODE_128,
 * ...). Progress is 0 or 100 when idle; an unknown format or an ID the format cannot hold sets
 * errorMsgId and clears the image.
 */
class IdCardViewModel @Inject constructor() : ViewModel() {

    val currentQrBitmap = MutableLiveData<Bitmap?>()

    val qrCodeProgress = MutableLiveData(0)

    val errorMsgId = MutableLiveData<Int?>()

    private var generating: Job? = null

    fun generateQrCode(code: String, formatCode: String) {
        generating?.cancel()
        qrCodeProgress.value = 50
        // Made off the main thread; the result always comes back through the main queue.
        generating = viewModelScope.launch(Dispatchers.Default) {
            val matrix = try {
                val format = BarcodeFormat.valueOf(formatCode)
                val square = format in listOf(BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX)
                MultiFormatWriter().encode(code, format, SIZE, if (square) SIZE else SIZE / 3)
            } catch (e: IllegalArgumentException) {
                null
            } catch (e: WriterException) {
                null
            }
            withContext(Dispatchers.Main) {
                currentQrBitmap.value = matrix?.let { bitmap(it) }
                if (matrix == null) {
                    errorMsgId.value = R.string.id_card_code_error
                }
                qrCodeProgress.value = 100
            }
        }
    }

    fun forgetQrCode() {
        generating?.cancel()
        currentQrBitmap.value = null
        qrCodeProgress.value = 0
    }

    private fun bitmap(matrix: BitMatrix): Bitmap {
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val SIZE = 512
    }
}
