/*
 * Checks the UPI QR screen from start to finish. The QR is decoded back to its payment URI, then
 * sharing through FileProvider, saving to the media store, and the support button are exercised.
 * Saving is tried twice: first against Robolectric's default resolver, which records the insert,
 * and then against a media provider that refuses it.
 */
package com.apps.teerapp2026

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics give real pixel data, which the QR decoder needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrPaymentActivityTest {
    @Test
    fun qrCarriesTheUpiUriAndIsSharedAndSaved() {
        val extras = Intent().putExtra("amount", "500").putExtra("upiId", "teer.merchant@upi.example")
            .putExtra("merchantName", "Teer Merchant")
        val activity = Robolectric.buildActivity(QrPaymentActivity::class.java, extras).setup().get()
        // Reads every pixel of the shown bitmap and decodes it with ZXing's QR reader.
        val bitmap = (activity.findViewById<ImageView>(R.id.imageQr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The space in the merchant name is encoded as '+', and the note text is fixed by the
        // screen rather than taken from the extras.
        assertEquals("upi://pay?pa=teer.merchant@upi.example&pn=Teer+Merchant&am=500&cu=INR&tn=pay+for+tour+activitys", text)

        // The manifest's FileProvider entry, installed as Android would.
        val info = activity.packageManager.resolveContentProvider("com.apps.teerapp2026.provider", PackageManager.GET_META_DATA)
        // Creating the provider from the resolved manifest entry makes its content URIs openable
        // in this test.
        Robolectric.buildContentProvider(FileProvider::class.java).create(info)
        activity.findViewById<View>(R.id.btnShare).performClick()
        // The share button starts a chooser that wraps the actual share intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://com.apps.teerapp2026.provider/images/qr.png", uri.toString())
        // Opening the URI through the resolver proves the PNG was actually written where the
        // provider serves it.
        assertNotNull(BitmapFactory.decodeStream(activity.contentResolver.openInputStream(uri)))

        val resolver = shadowOf(activity.contentResolver)
        val saved = ByteArrayOutputStream()
        // With no media provider here, the first insert answers id 1; the picture is written there.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        activity.findViewById<View>(R.id.btnDownload).performClick()
        assertEquals("QR Saved to Gallery", ShadowToast.getTextOfLatestToast())
        // Exactly one insert is recorded for the save.
        val insert = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // The saved picture decodes to a width of 800.
        assertEquals(800, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).width)

        activity.findViewById<View>(R.id.ivSupport).performClick()
        assertEquals(ChatSupport::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A media store that refuses the picture: no success is claimed.
        Robolectric.setupContentProvider(RefusingMedia::class.java, MediaStore.AUTHORITY)
        activity.findViewById<View>(R.id.btnDownload).performClick()
        assertEquals("QR could not be saved", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A media provider whose insert returns null and whose other methods do nothing or report zero
     * rows.
     */
    class RefusingMedia : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
