package com.prinolia.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.prinolia.R
import com.prinolia.base.BaseActivity
import com.prinolia.base.Constants
import com.prinolia.model.UserModel
import org.json.JSONObject

class MainActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: FragmentPagerAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var userModel: UserModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<TextView>(R.id.header_back).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.header_me).setOnClickListener { view ->
            Constants.redirectUrl = "https://shop.example/homepage/30"
            gotoLoginAndRedirectPage()
        }
        viewPager = findViewById<ViewPager>(R.id.pager)
        tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        viewPagerAdapter = CourseViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = viewPagerAdapter


        tabLayout.setupWithViewPager(viewPager);
        // Get User Info And Purchase info based on phone number
        getUserIdByPhone()

        var asyncCustomEndpoints = AsyncCustomEndpoints()
        asyncCustomEndpoints.callEndpoint("isShowMe", JSONObject(), object : CloudCodeListener() {
            override fun done(result: Any?, e: BmobException?) {
                if (e == null) {
                    if (JSONObject(result as String).getBoolean("isShowMe")) {
                        findViewById<RelativeLayout>(R.id.header_me).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.header_me).visibility = View.GONE
                    }
                } else {
                    Log.e("MainActivity", " " + e.message)
                }
            }
        })


    }

    fun getUserIdByPhone() {
        val phone = SPUtils.getInstance().getString("phoneNumber")
        if (phone.length > 10) {
            val asyncCustomEndpoints = AsyncCustomEndpoints()
            val params = JSONObject()
            params.put("phone", phone)

            asyncCustomEndpoints.callEndpoint("get_user_id", params, object : CloudCodeListener() {
                override fun done(result: Any?, e: BmobException?) {
                    if (e == null) {
                        val gson = Gson()
                        userModel = gson.fromJson(result.toString(), UserModel::class.java)
                        if (userModel.user_exists == 1) {
                            ToastUtils.showLong(userModel.user_id);
                            getPurchase(userModel.user_id)
                        }
                    } else {
                        Log.e("MainActivity", " " + e.message)
                    }
                }
            })
        }
    }


    /**
     * Also get the purchase info based on userId
     */
    fun getPurchase(user_id: String) {
        val asyncCustomEndpoints = AsyncCustomEndpoints()
        val params = JSONObject()
        params.put("user_id", user_id)

        asyncCustomEndpoints.callEndpoint("get_purchase", params, object : CloudCodeListener() {
            override fun done(result: Any?, e: BmobException?) {
                if (e != null) {
                    Log.e("MainActivity", " " + e.message)
                }
            }
        })
    }

    fun gotoLoginAndRedirectPage() {
        val intent = Intent(this, LoginAndRedirectActivity::class.java)
        startActivity(intent)
    }
}
