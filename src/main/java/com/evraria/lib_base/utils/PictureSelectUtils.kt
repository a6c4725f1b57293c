package com.evraria.lib_base.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryDataSourceListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens the image gallery with cropping once the permissions are granted; the picked images go to
 * deniedBlock. maxSelectNum and minSelectNum both default to 1, so one image is picked unless the
 * caller widens the range.
 */
fun Fragment.selectPicture(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        // The builder is created from the Fragment, so the result callback is tied to that
        // Fragment rather than its host.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Context counterpart of the Fragment overload: same permissions, crop engine and selection
 * bounds.
 */
fun Context.selectPicture(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Same as selectPicture but with no crop engine set, so images are returned as picked.
 */
fun Fragment.selectNoCropPicture(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

fun Context.selectNoCropPicture(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Takes a single photo with the camera and crops it. No selection bounds are set here, and the
 * visual-user-selected permission is not requested.
 */
fun Fragment.openCameraImage(deniedBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(ImageFileCropEngine())
            .forResult(selectCallBack(deniedBlock))
    }
}

fun Context.openCameraImage(deniedBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(ImageFileCropEngine())
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * The video variant sets bounds through the video-specific setters; the plain setMaxSelectNum used
 * for images would not be the one applied to video here.
 */
fun Fragment.selectVideo(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxVideoSelectNum(maxSelectNum)
            .setMinVideoSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

fun Context.selectVideo(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxVideoSelectNum(maxSelectNum)
            .setMinVideoSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Only READ_MEDIA_VIDEO is requested before the camera opens; CAMERA is not in the list, unlike
 * the image camera path.
 */
fun Fragment.openCameraVideo(deniedBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofVideo())
            .forResult(selectCallBack(deniedBlock))
    }
}

fun Context.openCameraVideo(deniedBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofVideo())
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Audio uses the general select bounds, as images do, and also sets the Glide image engine.
 */
fun Fragment.selectAudio(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofAudio())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

fun Context.selectAudio(deniedBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofAudio())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(deniedBlock))
    }
}

/**
 * Queries image media without showing any picker UI; the full list goes to deniedBlock through
 * dataSourceCallBack.
 */
fun Fragment.pictureDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_IMAGES to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofImage())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

fun Context.pictureDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_IMAGES to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofImage())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

/**
 * Same as pictureDataSource, but for video, behind READ_MEDIA_VIDEO.
 */
fun Fragment.videoDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofVideo())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

fun Context.videoDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofVideo())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

/**
 * Same as pictureDataSource, but for audio, behind READ_MEDIA_AUDIO.
 */
fun Fragment.audioDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofAudio())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

fun Context.audioDataSource(deniedBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofAudio())
            .obtainMediaData(dataSourceCallBack(deniedBlock))
    }
}

/**
 * The lambda is named deniedBlock but receives the picked media on success; onCancel invokes
 * nothing, so a cancelled pick never reaches the caller and callers get no signal to reset state.
 */
private fun selectCallBack(deniedBlock: (ArrayList<LocalMedia>) -> Unit): OnResultCallbackListener<LocalMedia> {
    return object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: java.util.ArrayList<LocalMedia>) {
            deniedBlock(result)
        }

        override fun onCancel() {
        }
    }
}

/**
 * Wraps the caller's block as a query listener; the queried list is passed straight through, so an
 * empty store arrives as an empty list rather than being skipped.
 */
private fun dataSourceCallBack(deniedBlock: (MutableList<LocalMedia>) -> Unit): OnQueryDataSourceListener<LocalMedia> {
    return OnQueryDataSourceListener { medias ->
        deniedBlock(medias)
    }
}
