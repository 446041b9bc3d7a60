package com.prinolia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.prinolia.R
import com.prinolia.base.BaseActivity

class LoginAndRedirectActivity : BaseActivity() {
    private var loginUrl = "https://shop.example/p/t/free/v1/basic-platform/h5_basic/login/auth?redirect_url=https://shop.example/"
    private lateinit var progressBar: RelativeLayout
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        progressBar = findViewById<RelativeLayout>(R.id.progress_bar)
        webView = findViewById(R.id.webview)
        findViewById<RelativeLayout>(R.id.header_layout).visibility = View.GONE
        webViewInit()
        webView.loadUrl(loginUrl)
    }

    private fun webViewInit() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.blockNetworkImage = false
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.addJavascriptInterface(JSInterface(this), "ssktInterface")
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.d("LoginActivity", url+"")
                try {
                    if (url == "https://shop.example/") {
                        var intent = Intent(this@LoginAndRedirectActivity, WebviewActivity::class.java)
                        startActivity(intent)
                        finish()
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Close login-others item
                webView.postDelayed({
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('login-others')[0].remove() })()")
                    // Add a click listener to the login button
                    webView.loadUrl("javascript:(function(){var phoneText = document.getElementsByClassName('input__inner')[0]; $('.login-button').click(function (e) {" +
                            "    window.ssktInterface.getPhoneNumber(phoneText.value)" +
                            "})})()")
                }, 100)


                super.onPageFinished(view, url)
            }

        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                }
            }
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    class JSInterface(private val mContext: Context) {
        @JavascriptInterface
        fun showToast(text: String) {
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show()
        }

        @JavascriptInterface
        fun getPhoneNumber(phone: String) {
            SPUtils.getInstance().put("phoneNumber", phone)
            Log.d("getPhoneNumber", phone)
        }
    }
}
