/*
 * Hosts one web page loaded from Constants.redirectUrl under a header bar, where the header back
 * button and the system back key step through the WebView history before closing the activity. The
 * WebViewClient sends a payment URL scheme to an outside app, while the WebChromeClient drives the
 * loading overlay and the header title, runs hideElements once progress reaches 100, and moves
 * HTML5 fullscreen video into a separate layout. Showing or hiding that video also forces the
 * screen orientation, and onConfigurationChanged toggles the window fullscreen flags and the
 * header for each orientation.
 */
package com.prinolia.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.prinolia.R
import com.prinolia.base.BaseActivity
import com.prinolia.base.Constants

class WebviewActivity : BaseActivity() {
    private lateinit var progressBar: RelativeLayout
    private lateinit var webView:WebView
    private lateinit var fullVideoLayout: FrameLayout
    /**
     * Non-null only while a fullscreen video view is shown: onShowCustomView uses it to turn away
     * a second view, and onHideCustomView uses it to ignore a hide when nothing is showing.
     */
    var fullVideoView: View? = null
    /**
     * Saved in onShowCustomView so that onHideCustomView can tell the WebView its fullscreen view
     * has been removed.
     */
    var fullVideoViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.webview)
        fullVideoLayout = findViewById(R.id.full_video)
        // Must run before the loadUrl below, so that JavaScript, DOM storage and both clients are
        // in place for the first page.
        webViewInit()

        // Stays hidden until onReceivedTitle reports a title, so an empty header never shows
        // during the first load.
        findViewById<RelativeLayout>(R.id.header_layout).visibility = View.GONE
        findViewById<TextView>(R.id.header_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same rule as onBackPressed: go one step back in the WebView history, or close
                // the activity when there is no history.
                if(webView.canGoBack()) webView.goBack()
                else finish()
            }
        })



        webView.loadUrl(Constants.redirectUrl)

    }

    private fun webViewInit() {
        // The javascript: URLs that hideElements loads need JavaScript enabled, or the removals do
        // nothing.
        webView.settings.javaScriptEnabled=true
        webView.settings.domStorageEnabled=true
        webView.settings.loadsImagesAutomatically = true
        webView.getSettings().setBlockNetworkImage(false)
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all mixed content.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.d("MainActivity", "$url")
                // Returning false lets the WebView load the URL itself, so every URL except the
                // payment scheme stays inside the WebView.
                var isOverride = false
                try {
                    if (url == null) {
                        throw NullPointerException()
                    }
                    // Hand WeChat payment links over to the WeChat app
                    if (url.startsWith("weixin://wap/pay?")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        isOverride = true
                    }
                } catch (e: java.lang.Exception) {
                    // If no app handles the intent, startActivity throws before isOverride is set,
                    // so the method returns false and the WebView tries the URL itself.
                    e.printStackTrace()
                }
                return isOverride
            }

        }


        webView.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Each report of 100 schedules a new set of the three delayed steps below.
                if (newProgress == 100) {
                    // Page-removal scripts run at 100 ms and again at 300 ms after loading
                    // finishes, so elements added late still get removed. The spinner is hidden
                    // only at 800 ms, after both passes. Each step is posted to the WebView on the
                    // UI thread, so no thread is left behind.
                    webView.postDelayed({
                        hideElements()
                    }, 100)
                    webView.postDelayed({
                        hideElements()
                    }, 300)
                    webView.postDelayed({
                        progressBar.visibility = View.GONE
                    }, 800)
                } else {
                    // Any progress below 100, including a later navigation, shows the overlay
                    // again.
                    progressBar.visibility = View.VISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The header appears on the first title received and then shows the title of each
                // new page.
                findViewById<RelativeLayout>(R.id.header_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.header_title).text = title
            }


            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // Only one custom view is allowed at a time, so a second request is dismissed at
                // once through its own callback.
                if(fullVideoView != null){
                    callback?.onCustomViewHidden();
                    return;
                }

                if(view != null){
                    fullVideoView = view
                    fullVideoView?.visibility = View.VISIBLE;
                    fullVideoViewCallback = callback;
                    fullVideoLayout.addView(fullVideoView);
                    fullVideoLayout.visibility = View.VISIBLE;
                    // bringToFront raises the video layout above its sibling views so that it
                    // covers the page.
                    fullVideoLayout.bringToFront();
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //横屏
                }
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                // An early return when nothing is shown means a stray hide neither removes views
                // nor resets the orientation.
                if(fullVideoView == null){
                    return;
                }
                fullVideoView?.visibility = View.GONE;
                fullVideoLayout.removeAllViews();
                fullVideoView = null;
                fullVideoLayout.visibility = View.GONE;
                // Uses the callback saved in onShowCustomView, and only after the view has been
                // removed from the layout.
                fullVideoViewCallback?.onCustomViewHidden();
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏

            }

        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }



    /**
     * Each call removes only the first element that has the given class. If the page has no such
     * element, indexing gives undefined and that one script throws inside the page, while the
     * other separately loaded scripts still run.
     */
    fun hideElements(){
        webView.loadUrl("javascript:(function() { document.getElementsByClassName('public-top-wrap')[0].remove(); })()");
        webView.loadUrl("javascript:(function() { document.getElementsByClassName('market-share-button')[0].remove() })()")
        webView.loadUrl("javascript:(function() { document.getElementsByClassName('ss-footer')[0].remove() })()")
        webView.loadUrl("javascript:(function() { document.getElementsByClassName('btn-menu')[0].remove() })()")
        webView.loadUrl("javascript:(function() { document.getElementsByClassName('shop-info-wrapper')[0].remove() })()")

        webView.loadUrl("javascript:(function() { document.getElementsByClassName('bottom_nav')[0].remove() })()")

        webView.loadUrl("javascript:(function() { document.getElementsByClassName('m-gift-friend')[0].remove() })()")
    }
    override fun onBackPressed() {
        // Walks the WebView history first and leaves the activity only when there is nothing to go
        // back to.
        if(webView.canGoBack()) webView.goBack()
        else super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape or portrait leaves the window flags and the header
        // unchanged.
        when(newConfig.orientation){
            Configuration.ORIENTATION_LANDSCAPE ->{
                // Fullscreen together with no-limits lets landscape content, such as the
                // forced-landscape video, use the whole screen, including the status bar area.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                val layout = findViewById<RelativeLayout>(R.id.header_layout)
                layout.visibility = View.GONE
            }
            Configuration.ORIENTATION_PORTRAIT ->{
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                val layout = findViewById<RelativeLayout>(R.id.header_layout)
                layout.visibility = View.VISIBLE

            }
        }

    }
    companion object{
        var phoneNumber = "000"
    }
}
