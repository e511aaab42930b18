/*
 * Builds a UPI payment link from the intent extras, draws it as a QR bitmap, and lets the user
 * share or save that bitmap. onCreate fills the lateinit qrBitmap before wiring the share and
 * download buttons, and both handlers read that field. Sharing writes a PNG into the cache
 * directory and hands it to other apps through a FileProvider content URI. Saving uses MediaStore
 * under Pictures on Android 10 and later, or a file in the public Pictures directory on older
 * versions, then reports the outcome in a toast.
 */
package com.apps.teerapp2026

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLEncoder

class QrPaymentActivity : AppCompatActivity() {
    private lateinit var imageQr: ImageView
    private lateinit var btnShare: LinearLayout
    private lateinit var btnDownload: LinearLayout
    private lateinit var qrBitmap: Bitmap
    private lateinit var ivSupport : ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_payment)

        imageQr = findViewById(R.id.imageQr)
        btnShare = findViewById(R.id.btnShare)
        btnDownload = findViewById(R.id.btnDownload)
        ivSupport = findViewById(R.id.ivSupport)

        val merchantName = intent.getStringExtra("merchantName")
        val upiId = intent.getStringExtra("upiId")
        // A missing amount falls back to "0"; merchant name and UPI id stay nullable and go on to
        // generateUpiUri unchanged.
        val amount = intent.getStringExtra("amount")?:"0"

        val upiPayload = generateUpiUri(upiId, merchantName, amount, "pay for tour activitys")
        qrBitmap = generateQrCode(upiPayload, 800)
        imageQr.setImageBitmap(qrBitmap)

        btnShare.setOnClickListener { shareQr() }
        btnDownload.setOnClickListener { saveQrToGallery() }
        ivSupport.setOnClickListener { startActivity(Intent(this, ChatSupport::class.java)) }
    }

    /**
     * Only the payee name and the note are URL-encoded; upiId and amount are inserted as they are.
     * For example, name "A B" becomes pn=A+B, and the currency is fixed to INR.
     */
    private fun generateUpiUri(upiId: String?, name: String?, amount: String, note: String): String {
        return "upi://pay?pa=$upiId&pn=${URLEncoder.encode(name, "UTF-8")}" +
                "&am=$amount&cu=INR&tn=${URLEncoder.encode(note, "UTF-8")}"
    }

    /**
     * Copies the ZXing bit matrix into a square RGB_565 bitmap one pixel at a time, set bits black
     * and clear bits white; at size 800 that is 640,000 setPixel calls made from onCreate.
     */
    private fun generateQrCode(text: String, size: Int): Bitmap {
        val writer = QRCodeWriter()
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }

    private fun shareQr() {
        val cachePath = File(cacheDir, "images")
        cachePath.mkdirs()
        // The fixed name means each share overwrites the previous cached image instead of adding
        // another file.
        val file = File(cachePath, "qr.png")
        val stream = FileOutputStream(file)
        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.close()

        // FileProvider only returns a URI when the manifest declares a provider with this
        // authority, packageName + ".provider", that covers the cache "images" path.
        val uri: Uri = FileProvider.getUriForFile(this, "${applicationContext.packageName}" + ".provider", file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant, the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share QR"))
    }

    private fun saveQrToGallery() {
        // The millisecond timestamp gives each saved image its own name.
        val filename = "QR_${System.currentTimeMillis()}.png"
        var fos: OutputStream? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // If insert returns null, fos stays null and the save is reported as failed.
            fos = imageUri?.let { resolver.openOutputStream(it) }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, filename)
            fos = try { FileOutputStream(image) } catch (e: IOException) { null }
        }

        // use closes the stream after compress, which returns true on success; a null stream
        // yields false.
        val saved = fos?.use { qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false

        Toast.makeText(this, if (saved) "QR Saved to Gallery" else "QR could not be saved", Toast.LENGTH_SHORT).show()
    }
}
