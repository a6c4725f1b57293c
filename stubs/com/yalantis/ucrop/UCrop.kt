// Stand-in for uCrop (com.yalantis.ucrop), which no registry here serves: only the members that
// ImageFileCropEngine calls. UCropActivity frames the picture and writes the framed part to the
// destination, handing it back under the key that PictureSelector's Crop.getOutput reads.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment

class UCrop private constructor(private val intent: Intent) {

    companion object {
        const val EXTRA_INPUT = "input"

        fun of(source: Uri, destination: Uri) =
            UCrop(Intent().putExtra(EXTRA_INPUT, source).putExtra(MediaStore.EXTRA_OUTPUT, destination))
    }

    fun start(context: Context, fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity::class.java), requestCode)
    }
}
