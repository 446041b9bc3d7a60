package com.prinolia.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.prinolia.R
import com.prinolia.base.BaseActivity
import com.prinolia.base.Constants

class TermsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SPUtils.getInstance().getBoolean("IS_TERMS_ACCEPTED")) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_terms)
        val privacyView = findViewById<LinearLayout>(R.id.privacy_view)
        var acceptBtn = findViewById<Button>(R.id.acceptBtn)
        var refuseBtn = findViewById<Button>(R.id.refuseBtn)

        privacyView.setOnClickListener(View.OnClickListener {
            Constants.redirectUrl = "http://files.example/2023/07/26/f0e9ea4940d49be280a9ced97c1e9538.htm"
            var intent = Intent(this, WebviewActivity::class.java)
            startActivity(intent)
        })

        acceptBtn.setOnClickListener(View.OnClickListener {
            SPUtils.getInstance().put("IS_TERMS_ACCEPTED", true)
            val startIntent = Intent(this, MainActivity::class.java)
            startActivity(startIntent)
            finish()
        })

        refuseBtn.setOnClickListener(View.OnClickListener {
            finish()
        })


    }
}
