/*
 * Robolectric tests of the media picking flows built on PictureSelector. Each test gets a provider
 * holding one picture, one video and one audio file, and has its media and camera permissions
 * granted up front. pickFirst drives the gallery that a caller started: it ticks an item,
 * completes, and lets the result travel back on the main looper. The home tests follow the result
 * from a tile on to the crop and filter screens or to the cutting screen. The last test calls the
 * fragment and activity helpers directly.
 */
package com.evraria.lib_base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evraria.TestMediaProvider
import com.evraria.find
import com.evraria.launch
import com.evraria.root
import com.evraria.lib_base.utils.audioDataSource
import com.evraria.lib_base.utils.openCameraImage
import com.evraria.lib_base.utils.pictureDataSource
import com.evraria.lib_base.utils.selectVideo
import com.evraria.lib_base.utils.videoDataSource
import com.evraria.module_main.activity.MainHomeActivity
import com.evraria.testPicture
import com.evraria.waitFor
import com.filter.camerafilter.mgr.SelectedImageManager
import com.luck.picture.lib.R
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PictureSelectTest {
    /**
     * JUnit builds a new instance for each test, and these initializers run in order. The provider
     * exists before rows are added, and the rows get ids 1, 2 and 3.
     */
    private val media = TestMediaProvider.install()
    private val picture = media.add(1, "image/png", "a.png", testPicture())
    private val video = media.add(3, "video/mp4", "v.mp4")
    private val audio = media.add(2, "audio/mpeg", "s.mp3")

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", Manifest.permission.CAMERA)
        // PictureSelector ignores a call within its double-click interval of its last one, kept
        // across tests while the clock starts again: each test starts later than the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10L * ++run))
    }

    companion object {
        /**
         * Shared by every instance in the JVM. The first test idles 10 s, the second 20 s and the
         * third 30 s, so each starts further along the clock than the last.
         */
        var run = 0
    }

    /** Opens the gallery that caller started, ticks its first item and completes. */
    private fun pickFirst(caller: Activity): Activity {
        // Pops the intent the caller recorded and builds that activity for real, because
        // Robolectric only records starts.
        val gallery = launch(shadowOf(caller).nextStartedActivity)
        val grid = gallery.find<RecyclerView>(R.id.recycler)
        // The tick goes to the child at index 1, so the wait needs at least two bound children
        // before clicking.
        waitFor { grid.childCount > 1 }
        grid.getChildAt(1).find<View>(R.id.btnCheck).performClick()
        gallery.find<View>(R.id.ps_complete_select).performClick()
        // Runs the work that completing posted, so the result reaches the caller before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
        return gallery
    }

    /**
     * The tile index is the position in rvTool. MainScreensTest shows the order, with 0 for filter
     * and 2 for cutting.
     */
    private fun home(tile: Int) = launch(Intent(RuntimeEnvironment.getApplication(), MainHomeActivity::class.java))
        .also { it.find<RecyclerView>(com.evraria.module_main.R.id.rvTool).getChildAt(tile).performClick() }

    @Test
    fun filterTileCropsThePickedPictureAndOpensTheFilterScreen() {
        val home = home(0)
        val gallery = pickFirst(home)
        // The gallery, not home, starts the crop screen for a result, so the crop result has to be
        // fed back to the gallery.
        val crop = shadowOf(gallery).nextStartedActivityForResult
        val cropScreen = launch(crop.intent)
        shadowOf(Looper.getMainLooper()).idle()
        // Child 2 of the crop screen's root is its confirm button. Clicking it writes the framed
        // part to the output uri and sets the result.
        cropScreen.root().getChildAt(2).performClick()
        // Robolectric does not deliver results by itself. This hands the crop screen's code and
        // intent to the gallery's onActivityResult.
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val filter = shadowOf(home).nextStartedActivity
        // The cropped file is the EXTRA_OUTPUT path given to the crop screen, and the filter
        // screen must receive that same path.
        val cut = crop.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!.path
        assertEquals("ImageFilterActivity", filter.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(cut, filter.getStringExtra("file_path"))
        // The crop frame starts on the whole fitted picture, so an unmoved frame keeps the
        // source's 60-pixel height.
        assertEquals(testPicture().height, android.graphics.BitmapFactory.decodeFile(cut).height)
        // The stored selection still names the original file, not the cropped copy.
        assertEquals(picture, SelectedImageManager.selectedLocalMedia!!.realPath)
    }

    @Test
    fun cuttingTileOpensTheCuttingScreenOnThePickedFile() {
        val home = home(2)
        pickFirst(home)
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        // The cutting tile skips cropping and passes the picked file's own path.
        assertEquals(picture, shadowOf(home).nextStartedActivity.getStringExtra("file_path"))
    }

    @Test
    fun helpersWorkFromAFragmentAndDataSourcesListTheirKind() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // A headless fragment, added by tag with no container and committed now, so it is attached
        // before selectVideo runs.
        host.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val found = mutableListOf<String>()
        // Keeps only the first result's path.
        fragment.selectVideo({ found += it[0].realPath })
        // The gallery start is recorded on the host activity, so pickFirst reads it from there.
        pickFirst(host)
        waitFor { found.isNotEmpty() }
        // Only the video row is offered, so picking the first item yields the video file.
        assertEquals(listOf(video), found)

        val take: (MutableList<LocalMedia>) -> Unit = { list -> found += list.map { it.realPath } }
        found.clear()
        host.pictureDataSource(take)
        fragment.videoDataSource(take)
        host.audioDataSource(take)
        // Each helper delivers one item here, so three entries mean all three have answered. They
        // arrive in any order, hence the set comparison.
        waitFor { found.size == 3 }
        assertEquals(setOf(picture, video, audio), found.toSet())

        // Moves the clock one second on, as the per-test offset does, so the camera call is not
        // dropped as a quick repeat of the calls above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the device's camera app
        shadowOf(host.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        // The capture intent only starts when something resolves ACTION_IMAGE_CAPTURE, which the
        // resolve info added above supplies.
        host.openCameraImage({})
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).nextStartedActivity.action)
    }
}
