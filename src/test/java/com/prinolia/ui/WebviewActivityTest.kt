/*
 * Checks WebviewActivity, which loads Constants.redirectUrl in its WebView. The header shows once
 * a title arrives, and back steps through the page history before it closes the screen. Payment
 * links leave for another app, and a finished page has shop elements removed by script. A
 * fullscreen video takes the screen in landscape. The controller is kept so a test can send
 * configuration changes to the same activity.
 */
package com.prinolia.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.prinolia.R
import com.prinolia.base.Constants
import com.prinolia.startHost
import com.prinolia.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller and activity.
     */
    private val controller = Robolectric.buildActivity(WebviewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebviewActivity::class.java))
    private lateinit var page: WebviewActivity
    private lateinit var view: WebView

    @Before
    fun setUp() {
        startHost()
        // redirectUrl must be set before setup, since the activity's first load already uses it.
        Constants.redirectUrl = "https://shop.example/homepage/30"
        page = controller.setup().get()
        view = page.findViewById<WebView>(R.id.webview)!!
    }

    private fun <T : View> find(id: Int) = page.findViewById<T>(id)

    @Test
    fun loadsTheRedirectUrlShowsItsTitleAndGoesBack() {
        val web = shadowOf(view)
        assertEquals("https://shop.example/homepage/30", web.lastLoadedUrl)
        assertEquals(View.GONE, find<View>(R.id.header_layout).visibility)
        web.webChromeClient.onReceivedTitle(view, "店铺首页")
        assertEquals(View.VISIBLE, find<View>(R.id.header_layout).visibility)
        assertEquals("店铺首页", find<TextView>(R.id.header_title).text.toString())

        web.setCanGoBack(true)
        find<View>(R.id.header_back).performClick()
        page.onBackPressed()
        // While there is history, both the header's back button and the system back call goBack
        // once each and leave the activity open.
        assertEquals(2, web.goBackInvocations)
        assertFalse(page.isFinishing)
        web.setCanGoBack(false)
        find<View>(R.id.header_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun paymentLinksGoToAnotherAppOrElseToTheWebView() {
        val client = shadowOf(view).webViewClient
        val pay = "weixin://wap/pay?prepayid=wx1"
        assertFalse(client.shouldOverrideUrlLoading(view, "https://shop.example/p/course"))
        assertTrue(client.shouldOverrideUrlLoading(view, pay))
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(pay), intent.data)

        // With checkActivities on, starting an intent that nothing resolves throws. The client
        // then returns false, so the WebView keeps the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertFalse(client.shouldOverrideUrlLoading(view, pay))
    }

    @Test
    fun aLoadedPageLosesTheShopChromeAndTheSpinner() {
        val web = shadowOf(view)
        web.webChromeClient.onProgressChanged(view, 100)
        // At 100% the bar stays up at first and is hidden only after a delay, which waitFor lets
        // pass.
        assertEquals(View.VISIBLE, find<View>(R.id.progress_bar).visibility)
        waitFor { find<View>(R.id.progress_bar).visibility == View.GONE }
        assertEquals(View.GONE, find<View>(R.id.progress_bar).visibility)
        assertTrue(web.lastLoadedUrl.contains("getElementsByClassName('m-gift-friend')[0].remove()"))
    }

    @Test
    fun aFullscreenVideoShowsInLandscapeAndTurningTheScreenTogglesTheHeader() {
        val chrome = shadowOf(view).webChromeClient
        var hidden = 0
        val video = View(page)
        chrome.onShowCustomView(video) { hidden++ }
        val full = find<FrameLayout>(R.id.full_video)
        assertSame(video, full.getChildAt(0))
        assertEquals(View.VISIBLE, full.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        // A second custom view while one is shown gets only its own callback called, at once.
        // hidden goes from 0 to 10, and the first callback is still owed.
        chrome.onShowCustomView(View(page)) { hidden += 10 }
        assertEquals(10, hidden)

        val landscape = Configuration(page.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        controller.configurationChange(landscape)
        // The same activity is kept across the change. Landscape hides the header and sets
        // FLAG_FULLSCREEN.
        assertSame(page, controller.get())
        assertEquals(View.GONE, find<View>(R.id.header_layout).visibility)
        assertTrue(page.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        chrome.onHideCustomView()
        chrome.onHideCustomView()
        // Only the first hide calls the first view's callback, giving 10 + 1 = 11; the second hide
        // changes nothing.
        assertEquals(11, hidden)
        assertEquals(0, full.childCount)
        assertEquals(View.GONE, full.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        controller.configurationChange(Configuration(landscape).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.VISIBLE, find<View>(R.id.header_layout).visibility)
        assertTrue(page.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
    }
}
