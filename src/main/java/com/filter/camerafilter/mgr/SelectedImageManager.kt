/*
 * Process-wide singleton holding one picked LocalMedia, null until assigned.
 */
package com.filter.camerafilter.mgr

import com.luck.picture.lib.entity.LocalMedia

object SelectedImageManager {

    var selectedLocalMedia: LocalMedia? = null

}
