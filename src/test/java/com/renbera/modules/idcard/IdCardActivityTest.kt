/*
 * Tests the ID card screen: generating an ID with its QR code, adding an existing ID, forgetting
 * it, and a barcode format that cannot be drawn. open builds the launch intent with a welcome text
 * and a barcode format, QR_CODE unless one is given. saved reads the stored ID from preferences
 * named after the package. shown gives the displayed ID only while its container is visible.
 */
package com.renbera.modules.idcard

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renbera.TestServer
import com.renbera.general.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IdCardActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The ID card as AppSupport opens it. */
    private fun open(format: String = "QR_CODE"): IdCardActivity = Robolectric.buildActivity(IdCardActivity::class.java,
        Intent(app, IdCardActivity::class.java).putExtra("com.renbera.modules.idcard.welcome", "Welcome, member")
            .putExtra("com.renbera.modules.idcard.barcode_format", format)).setup().get()

    private fun saved() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        .getString("com.renbera.modules.idcard.id_code", null)

    private fun IdCardActivity.click(id: Int) = requireViewById<View>(id).performClick()

    /**
     * Returns null when the code container is hidden, so null means no ID on screen even if the
     * text view still holds old text.
     */
    private fun IdCardActivity.shown(): String? = requireViewById<TextView>(R.id.id_text_code).text.toString()
        .takeIf { requireViewById<View>(R.id.text_code_container).visibility == View.VISIBLE }

    @Test
    fun generatesAnIdWithItsQrCodeAndCopiesIt() {
        val screen = open()
        assertEquals("Welcome, member", screen.requireViewById<TextView>(R.id.id_welcome).text.toString())
        screen.click(R.id.generate_new_id_button)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.id_qr_generate_progress).visibility)
        val id = screen.shown()!!
        // A generated ID is eight characters of digits and uppercase letters, and it is saved at
        // once.
        assertTrue(id.matches(Regex("[0-9A-Z]{8}")))
        assertEquals(id, saved())
        val image = screen.requireViewById<ImageView>(R.id.id_qrcode)
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); image.drawable != null })
        val code = (image.drawable as BitmapDrawable).bitmap
        // The bitmap's pixels are copied row by row, with a stride equal to the width, into one
        // array for ZXing's RGBLuminanceSource. Decoding the QR must give back the same ID.
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        val source = RGBLuminanceSource(code.width, code.height, pixels)
        assertEquals(id, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)

        // Tapping the shown code puts it in the clipboard's primary clip.
        screen.click(R.id.text_code_container)
        assertEquals(id, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun addsAnExistingIdButIgnoresABlankOne() {
        val screen = open()
        // Blank input is tried first, then a real ID, each time through a fresh add dialog.
        for (typed in listOf("   ", "MEMBER42")) {
            screen.click(R.id.add_existing_id_button)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            (shadowOf(dialog).view as EditText).setText(typed)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Passes only if both values are null: the elvis falls through to shown() only when
            // nothing is saved.
            if (typed.isBlank()) assertNull(saved() ?: screen.shown())
        }
        assertEquals("MEMBER42", saved())
        assertEquals("MEMBER42", screen.shown())
    }

    @Test
    fun theIdPersistsUntilForgotten() {
        open().click(R.id.generate_new_id_button)
        // A second screen shows the ID the first one saved, so the ID is read back from
        // preferences.
        val again = open()
        assertEquals(saved(), again.shown())
        again.click(R.id.forget_button)
        assertNull(saved())
        assertNull(again.shown())
        // After forget, a newly opened screen still shows no ID.
        assertNull(open().shown())
    }

    @Test
    fun aFormatThatCannotBeMadeShowsAnError() {
        // An empty format cannot produce a code. The error arrives as a toast and the QR image
        // stays gone.
        val screen = open(format = "")
        screen.click(R.id.generate_new_id_button)
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getLatestToast() != null })
        assertEquals(app.getString(R.string.id_card_code_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.id_qrcode).visibility)
    }
}
