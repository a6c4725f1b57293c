/*
 * Wraps the PictureSelector library so that a Fragment or a Context can pick images, videos or
 * audio from the gallery, capture with the camera, or list media without any picker. Every entry
 * point first hands a list of permissions to requestPermission and builds the PictureSelector
 * chain inside the lambda it passes, so nothing is launched until that lambda is invoked. Picker
 * and camera results flow through selectCallBack as an ArrayList, while data-source queries flow
 * through dataSourceCallBack as a MutableList. Each operation has a Fragment and a Context
 * overload whose bodies differ only in the receiver given to PictureSelector.create. No state is
 * kept between calls, and each call starts a new builder chain.
 */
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
 * resultBlock. maxSelectNum and minSelectNum both default to 1, so one image is picked unless the
 * caller widens the range.
 */
fun Fragment.selectPicture(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    // Each pair holds a permission name and an empty string. The partial-selection permission is
    // written as a plain string rather than a Manifest constant, and CAMERA is requested here too
    // even though the chain below opens the gallery.
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        // setImageEngine gives the gallery a loader for its thumbnails and setCropEngine adds a
        // crop step after picking. forResult launches the picker and later hands the chosen list
        // to selectCallBack. With the defaults of 1 and 1, exactly one image is taken, while
        // maxSelectNum = 9 and minSelectNum = 2 accept anywhere from two to nine images.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCropEngine(ImageFileCropEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.selectPicture, with the same permissions and the same
 * crop-enabled gallery chain; only the receiver passed to PictureSelector.create differs.
 */
fun Context.selectPicture(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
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
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Same gallery chain as selectPicture but without setCropEngine, so picked images come back with
 * no crop step.
 */
fun Fragment.selectNoCropPicture(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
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
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.selectNoCropPicture, with an identical permission list and
 * builder chain.
 */
fun Context.selectNoCropPicture(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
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
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Opens the camera directly for a still photo and crops the captured image; the result still
 * arrives as a list through selectCallBack, and no selection limits are taken.
 */
fun Fragment.openCameraImage(resultBlock: (ArrayList<LocalMedia>) -> Unit) {
    // Unlike the image gallery functions, this list leaves out the partial-selection permission.
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(ImageFileCropEngine())
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.openCameraImage, with the same two permissions and the same
 * camera-plus-crop chain.
 */
fun Context.openCameraImage(resultBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(
            android.Manifest.permission.READ_MEDIA_IMAGES to "",
            android.Manifest.permission.CAMERA to ""
        )
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(ImageFileCropEngine())
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * The limits go through setMaxVideoSelectNum and setMinVideoSelectNum, the video-specific setters,
 * not the setMaxSelectNum and setMinSelectNum used for images and audio. Only READ_MEDIA_VIDEO is
 * requested.
 */
fun Fragment.selectVideo(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxVideoSelectNum(maxSelectNum)
            .setMinVideoSelectNum(minSelectNum)
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.selectVideo, using the same video-specific limit setters.
 */
fun Context.selectVideo(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxVideoSelectNum(maxSelectNum)
            .setMinVideoSelectNum(minSelectNum)
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Records a video with the camera; the permission list holds only READ_MEDIA_VIDEO, and neither an
 * image engine nor selection limits are set.
 */
fun Fragment.openCameraVideo(resultBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofVideo())
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.openCameraVideo, with an identical single-permission list.
 */
fun Context.openCameraVideo(resultBlock: (ArrayList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofVideo())
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * The audio gallery uses the generic setMaxSelectNum and setMinSelectNum, as the image functions
 * do, and requests only READ_MEDIA_AUDIO.
 */
fun Fragment.selectAudio(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofAudio())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(resultBlock))
    }
}

fun Context.selectAudio(resultBlock: (ArrayList<LocalMedia>) -> Unit, maxSelectNum: Int = 1, minSelectNum: Int = 1) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofAudio())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(maxSelectNum)
            .setMinSelectNum(minSelectNum)
            .forResult(selectCallBack(resultBlock))
    }
}

/**
 * Queries image media without showing any picker UI; the full list goes to resultBlock through
 * dataSourceCallBack.
 */
fun Fragment.pictureDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_IMAGES to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofImage())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.pictureDataSource, requesting only READ_MEDIA_IMAGES before the
 * query.
 */
fun Context.pictureDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_IMAGES to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofImage())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * Same query path as pictureDataSource, but with the video mime type and READ_MEDIA_VIDEO.
 */
fun Fragment.videoDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofVideo())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.videoDataSource.
 */
fun Context.videoDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_VIDEO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofVideo())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * Same query path as pictureDataSource, but with the audio mime type and READ_MEDIA_AUDIO.
 */
fun Fragment.audioDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofAudio())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * Context counterpart of Fragment.audioDataSource.
 */
fun Context.audioDataSource(resultBlock: (MutableList<LocalMedia>) -> Unit) {
    requestPermission(
        mutableListOf(android.Manifest.permission.READ_MEDIA_AUDIO to "")
    ) {
        PictureSelector.create(this)
            .dataSource(SelectMimeType.ofAudio())
            .obtainMediaData(dataSourceCallBack(resultBlock))
    }
}

/**
 * resultBlock receives the picked media; onCancel invokes nothing, so a cancelled pick never
 * reaches the caller and callers get no signal to reset state.
 */
private fun selectCallBack(resultBlock: (ArrayList<LocalMedia>) -> Unit): OnResultCallbackListener<LocalMedia> {
    // Adapts a plain Kotlin function to the library's two-method listener interface, so every
    // picker and camera function above can accept a lambda.
    return object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>) {
            // Passes the library's own list object straight to the caller, without copying or
            // filtering it.
            resultBlock(result)
        }

        override fun onCancel() {
        }
    }
}

/**
 * OnQueryDataSourceListener is built by SAM conversion, so this lambda becomes its single
 * callback. The queried medias list goes to resultBlock as it is, which is why the data-source
 * functions expose a MutableList rather than an ArrayList.
 */
private fun dataSourceCallBack(resultBlock: (MutableList<LocalMedia>) -> Unit): OnQueryDataSourceListener<LocalMedia> {
    return OnQueryDataSourceListener { medias ->
        resultBlock(medias)
    }
}
