// Stand-in for uCrop's crop screen (see UCrop.kt), made of the project's ImageViewTouch and
// CropImageView: the user moves or resizes the frame and confirms.
package com.yalantis.ucrop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.xinlan.imageeditlibrary.editimage.view.CropImageView
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase

class UCropActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT)!!
        val destination = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val bitmap = contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
        val image = ImageViewTouch(this).apply {
            setImageBitmap(bitmap)
            setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
            // Scaling is turned off, so only the frame moves over a fitted picture. uCrop's own
            // screen also lets the user zoom and rotate the picture beneath the frame.
            setScaleEnabled(false)
        }
        val crop = CropImageView(this)
        val confirm = Button(this).apply { text = "确定" }
        setContentView(FrameLayout(this).apply {
            addView(image)
            addView(crop)
            addView(confirm, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        })
        image.post { crop.setCropRect(image.bitmapRect) }
        confirm.setOnClickListener {
            val rect = crop.cropRect
            val inverse = Matrix()
            image.imageViewMatrix.invert(inverse)
            inverse.mapRect(rect)
            val out = Bitmap.createBitmap(bitmap, rect.left.toInt(), rect.top.toInt(), rect.width().toInt(), rect.height().toInt())
            contentResolver.openOutputStream(destination).use { out.compress(Bitmap.CompressFormat.JPEG, 95, it!!) }
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
