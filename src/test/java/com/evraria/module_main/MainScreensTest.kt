/*
 * Robolectric tests of the home screen, the mine screen and the small screens they lead to. Each
 * test builds an activity, clicks its views and checks what the shadow recorded: started intents,
 * requested permissions, dialogs and toasts. Started screens are not run, except the browser,
 * which is built from the recorded intent to check the url it loads. FeedBack, About and Browser
 * build their views in code, so they are reached by child index through root().
 */
package com.evraria.module_main

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evraria.find
import com.evraria.launch
import com.evraria.latestToast
import com.evraria.root
import com.evraria.lib_base.constants.AppConfigInfo
import com.evraria.lib_base.ui.AboutUsActivity
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.lib_base.ui.FeedBackActivity
import com.evraria.module_main.activity.FeatureNullActivity
import com.evraria.module_main.activity.MainHomeActivity
import com.evraria.module_main.activity.MainMineActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    @Test
    fun homeShowsFourTilesAndEachLeadsOn() {
        val app = RuntimeEnvironment.getApplication()
        // The package's launch intent resolves the launcher activity from the manifest, so this
        // also checks that home is the entry screen.
        val home = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(home is MainHomeActivity)
        val grid = home.find<RecyclerView>(R.id.rvTool)
        val titles = (0 until grid.childCount).map { grid.getChildAt(it).find<TextView>(R.id.tvTitle).text }
        // This order fixes the tile indexes that PictureSelectTest.home uses: 0 is the filter tile
        // and 2 is the cutting tile.
        assertEquals(listOf("风格滤镜", "音乐相册", "自由剪裁", "自由编辑"), titles)
        // two quick taps open one screen
        grid.getChildAt(1).performClick()
        grid.getChildAt(1).performClick()
        // Each nextStartedActivity pops one recorded start. The second call then giving null shows
        // the repeated tap started nothing.
        assertEquals(FeatureNullActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertNull(shadowOf(home).nextStartedActivity)
        home.find<TextView>(R.id.tvMine).performClick()
        assertEquals(MainMineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun featureNullClosesOnlyOnceThePermissionsAreGranted() {
        // The request must name exactly these two permissions, in this order.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The first pass is denied and the second granted, each on a fresh activity.
        for (granted in listOf(false, true)) {
            val activity = Robolectric.buildActivity(FeatureNullActivity::class.java).setup().get()
            activity.find<TextView>(R.id.text).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(permissions.toList(), request.requestedPermissions.toList())
            // Granting in the shadow application as well means a check made through
            // checkSelfPermission also sees both permissions as held.
            if (granted) shadowOf(activity.application).grantPermissions(*permissions)
            // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. In the denied pass only the
            // second permission fails, and that alone must keep the screen open.
            activity.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(0, if (granted) 0 else -1))
            assertEquals(granted, activity.isFinishing)
        }
    }

    @Test
    fun mineRowsOpenTheirScreensAndClearCacheReports() {
        val controller = Robolectric.buildActivity(MainMineActivity::class.java).setup()
        val mine = controller.get()
        // Pausing and resuming runs onResume again. The slot still holds one child because the ad
        // loader empties the container before adding its view.
        controller.pause().resume()
        val ad = mine.find<android.view.ViewGroup>(R.id.flBannerAd)
        assertEquals(1, ad.childCount)
        // CSJAdMangeHolder.loadInformationFlowAd sets this tag on the view it adds.
        assertEquals("ad", ad.getChildAt(0).tag)

        mine.find<TextView>(R.id.stUserFeedBack).performClick()
        assertEquals(FeedBackActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        mine.find<TextView>(R.id.stAboutUs).performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        mine.find<TextView>(R.id.stAllAgreement).performClick()
        val browser = shadowOf(mine).nextStartedActivity
        assertEquals(AppConfigInfo.APP_PRIVACY_URL, browser.getStringExtra("url"))
        mine.find<TextView>(R.id.stContactServer).performClick()
        // The contact row starts no activity, so nothing is recorded.
        assertNull(shadowOf(mine).nextStartedActivity)

        mine.find<TextView>(R.id.stClearCache).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog closes on a delayed post, so the clock is moved 1.5 s forward before checking
        // it and the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(dialog.isShowing)
        assertEquals("清理成功", latestToast())

        // Reuses the recorded intent, so the page gets the same url extra the mine screen sent.
        val page = Robolectric.buildActivity(BrowserActivity::class.java, browser).setup().get()
        // Child 1 of the browser's root is the WebView. lastLoadedUrl shows loadUrl was called
        // with the privacy url.
        val web = page.root().getChildAt(1)
        assertEquals(AppConfigInfo.APP_PRIVACY_URL, shadowOf(web as android.webkit.WebView).lastLoadedUrl)
    }

    @Test
    fun feedbackAsksForTextThenMailsIt() {
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val root = feedback.root()
        // Child 1 is the send button and child 0 the text field. With empty text the screen only
        // toasts and stays open.
        root.getChildAt(1).performClick()
        assertEquals("请输入反馈内容", latestToast())
        assertFalse(feedback.isFinishing)
        (root.getChildAt(0) as TextView).text = "好用"
        root.getChildAt(1).performClick()
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does, so the
        // mail intent is unwrapped first.
        val mail = shadowOf(feedback).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // A bare "mailto:" carries no address. The feedback text travels in EXTRA_TEXT.
        assertEquals("mailto:", mail.dataString)
        assertEquals("好用", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(feedback.isFinishing)

        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val texts = about.root()
        // Children 1 and 2 of the about screen hold the app name and the version line.
        assertEquals("图片工具", (texts.getChildAt(1) as TextView).text.toString())
        assertEquals("版本 1.0", (texts.getChildAt(2) as TextView).text.toString())
    }
}
