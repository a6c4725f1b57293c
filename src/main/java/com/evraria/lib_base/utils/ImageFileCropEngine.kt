package com.evraria.lib_base.utils

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * PictureSelector's crop step, handed to uCrop; the result comes back to the fragment.
 */
class ImageFileCropEngine : CropFileEngine {

    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int) {
        // requestCode is passed on unchanged so the fragment can match the returned result.
        UCrop.of(srcUri, destinationUri).start(fragment.requireActivity(), fragment, requestCode)
    }
}
