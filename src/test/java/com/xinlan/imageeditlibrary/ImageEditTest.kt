/*
 * Robolectric tests of the image filter and cutting screens. open writes a fresh testPicture PNG
 * and starts the screen on that path. The test waits for the decoded bitmap to appear in the
 * ImageView, then drives tabs and buttons and compares bitmaps by object identity or by full pixel
 * lists. A save is checked through the toast, the screen finishing, and the row count in the test
 * provider. The last test holds background tasks back, so taps land before the picture has loaded,
 * then runs the tasks by hand.
 */
package com.xinlan.imageeditlibrary

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evraria.TestMediaProvider
import com.evraria.find
import com.evraria.latestToast
import com.evraria.testPicture
import com.evraria.waitFor
import com.google.android.material.tabs.TabLayout
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity
import com.xinlan.imageeditlibrary.ui.ImageFilterActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageEditTest {
    /**
     * Installed for each test, so the table starts empty and savedCount counts only what the
     * screen saved.
     */
    private val media = TestMediaProvider.install()

    private fun <T : Activity> open(type: Class<T>): T {
        // Every open writes the same in.png, so two screens opened in one test read the same file.
        val file = File(media.context!!.cacheDir, "in.png")
        file.outputStream().use { testPicture().compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Robolectric.buildActivity(type, Intent().putExtra("file_path", file.path)).setup().get()
    }

    /**
     * Null until a BitmapDrawable is shown, for example while the picture is still loading.
     */
    private fun shown(image: ImageView) = (image.drawable as? BitmapDrawable)?.bitmap

    /**
     * Row-major ARGB values of every pixel, 4800 for an 80×60 picture, so two lists are equal only
     * when every pixel matches.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.toList()

    /**
     * Each save inserts one row, and the provider gives it a temp file when no path is supplied.
     */
    private fun savedCount() = media.db.rawQuery("SELECT _id FROM files", null).use { it.count }

    @Test
    fun filtersGiveTwelveDistinctPicturesAndOnlyAFilteredOneIsSaved() {
        val screen = open(ImageFilterActivity::class.java)
        val image = screen.find<ImageView>(R.id.filter_image)
        waitFor { shown(image) != null }
        val original = shown(image)!!
        val tabs = screen.find<TabLayout>(R.id.tbFilter)
        val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.find<TextView>(R.id.tvFilter).text }
        // The tab labels must match R.array.filters one for one, in order.
        assertEquals(screen.resources.getStringArray(R.array.filters).toList(), names)

        screen.find<View>(R.id.save_btn).performClick()
        // Saving before any filter is applied only toasts and keeps the screen open.
        assertEquals("图片未进行操作", latestToast())
        assertFalse(screen.isFinishing)

        // Seeded with the original, so 13 distinct entries means all 12 filters differ from the
        // original and from each other.
        val results = mutableSetOf(pixels(original))
        for (i in 1..12) {
            val before = shown(image)
            tabs.getTabAt(i)!!.select()
            // Waits for a new bitmap object, not for different pixels, so a filter that returns
            // equal pixels still ends the wait.
            waitFor { shown(image) !== before }
            results.add(pixels(shown(image)!!))
        }
        assertEquals(13, results.size)
        tabs.getTabAt(0)!!.select()
        // Tab 0 restores the very same original object, and saving it again leaves the screen
        // open.
        assertSame(original, shown(image))
        screen.find<View>(R.id.save_btn).performClick()
        assertFalse(screen.isFinishing)

        tabs.getTabAt(5)!!.select()
        waitFor { shown(image) !== original }
        screen.find<View>(R.id.save_btn).performClick()
        assertEquals("保存成功", latestToast())
        // One filtered save adds exactly one row and then closes the screen.
        assertEquals(1, savedCount())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cuttingAppliesTheFramedSquareWithUndoRedoAndSaves() {
        val screen = open(ImageCuttingActivity::class.java)
        val image = screen.find<ImageView>(R.id.main_image)
        waitFor { shown(image) != null }
        val original = shown(image)!!
        val tabs = screen.find<TabLayout>(R.id.tbCutting)
        assertEquals(10, tabs.tabCount)
        screen.find<View>(R.id.apply).performClick()
        // Applying before a ratio tab is chosen only toasts.
        assertEquals("选择剪裁比例", latestToast())

        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
            .first { it.customView!!.find<TextView>(R.id.tvFilter).text == "1:1" }.select()
        val frame = screen.find<View>(R.id.cutting_image)
        val t = SystemClock.uptimeMillis()
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. The drag runs far past
        // the top-left to push the frame into the picture's corner.
        for ((action, x, y) in listOf(Triple(0, 160f, 200f), Triple(2, -900f, -900f), Triple(1, -900f, -900f)))
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        screen.find<View>(R.id.apply).performClick()
        waitFor { shown(image) !== original }
        val cut = shown(image)!!
        // The 60-pixel height limits a 1:1 frame, so the cut is 60×60 taken from (0,0) of the
        // 80×60 original, and its pixels must match that region exactly.
        assertEquals(original.height, cut.height)
        assertEquals(cut.width, cut.height)
        assertEquals(pixels(Bitmap.createBitmap(original, 0, 0, cut.width, cut.height)), pixels(cut))

        screen.find<View>(R.id.undo_btn).performClick()
        // Undo and redo swap back the same bitmap objects, not new copies.
        assertSame(original, shown(image))
        screen.find<View>(R.id.redo_btn).performClick()
        assertSame(cut, shown(image))
        screen.find<View>(R.id.save_btn).performClick()
        assertEquals("保存成功", latestToast())
        assertEquals(1, savedCount())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tapsWhileThePictureLoadsSaveNothingAndDoNotCrash() {
        // background work waits here and runs in the test's thread, so its exception fails the test
        val tasks = mutableListOf<Runnable>()
        // Queued tasks are stored instead of run, so nothing loads until the test runs them
        // itself.
        ShadowPausedAsyncTask.overrideExecutor { tasks += it }
        // The filter screen is tapped before its picture exists, and its load task joins the queue
        // too.
        open(ImageFilterActivity::class.java).find<TabLayout>(R.id.tbFilter).getTabAt(1)!!.select()
        val screen = open(ImageCuttingActivity::class.java)
        screen.find<TabLayout>(R.id.tbCutting).getTabAt(1)!!.select()
        screen.find<View>(R.id.apply).performClick()
        screen.find<View>(R.id.save_btn).performClick()
        // With no picture loaded, saving reports failure and keeps the screen open.
        assertEquals("保存失败", latestToast())
        assertFalse(screen.isFinishing)
        // Runs the tasks in order on this thread, including any that are queued while others run.
        while (tasks.isNotEmpty()) tasks.removeAt(0).run()
        val image = screen.find<ImageView>(R.id.main_image)
        waitFor { shown(image) != null }
        val original = shown(image)
        screen.find<View>(R.id.apply).performClick()
        // After loading, the apply tap queues at least one task. The first one runs here, and its
        // result must replace the shown bitmap.
        tasks.removeAt(0).run()
        waitFor { shown(image) !== original }
    }
}
