/*
 * Shows the courses filed under one tag as a vertical list. newInstance puts title and tagId into
 * the arguments, and onCreate reads them back. onViewCreated then starts getTagCourseList, which
 * calls the getCourseByTag cloud endpoint. On success the reply is parsed into tagCourseModel, and
 * showTagCourse builds the adapter from its type-6 items; on failure only a log entry is written.
 * Tapping a row stores a detail link in Constants.redirectUrl and opens LoginAndRedirectActivity.
 */
package com.prinolia.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.prinolia.R
import com.prinolia.base.Constants
import com.prinolia.model.Data
import com.prinolia.model.TagCourseModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.json.JSONObject

class CourseFragment: Fragment() {
    private var title: String? = null
    private lateinit var tagId: String
    /**
     * Assigned only in the endpoint callback, so showTagCourse must run after it or the lateinit
     * read throws.
     */
    private lateinit var tagCourseModel: TagCourseModel
    /**
     * Kept so that the asynchronous callback can find courseList after the view exists.
     */
    private lateinit var fragmentView: View
    private lateinit var courseListView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title").toString()
            // getString returns null for a missing key, and toString turns that into the text
            // "null", so neither field ends up as Kotlin null.
            tagId = it.getString("tagId").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentView = view
        // This guard keeps the lateinit tagId from being read when the fragment was created
        // without a tagId argument.
        if (arguments?.containsKey("tagId") == true) {
                getTagCourseList(tagId)
        }
    }

    fun showTagCourse() {
        courseListView = fragmentView.findViewById(R.id.courseList)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        courseListView.layoutManager = layoutManager
        // Only resources of type 6 are listed as courses
        val courseFilteredList = ArrayList<Data>()
        for (courseData in tagCourseModel.resources.data) {
            if(courseData.type == 6) {
                courseFilteredList.add(courseData)
            }
        }
        // CommonAdapter binds each filtered item to an item_course row through convert.
        courseListView.adapter = object: CommonAdapter<Data>(activity, R.layout.item_course, courseFilteredList) {
            override fun convert(holder: ViewHolder?, course: Data?, position: Int) {
                holder?.setText(R.id.course_title,course?.title)
                // The price is in cents; if the course or its price is null, the concatenation shows "￥null".
                holder?.setText(R.id.course_price,"￥"+course?.price?.toBigDecimal()?.movePointLeft(2))
                val courseCover = holder?.itemView?.findViewById<ImageView>(R.id.course_cover)
                // isNotEmpty on a null URL yields null, which fails the == true check and falls
                // through to the clearing branch.
                if (course?.img_url_compressed_larger?.isNotEmpty() == true) {
                    Picasso.get().load(course.img_url_compressed_larger).into(courseCover)
                } else {
                    // A null path cancels a recycled row's pending load and clears its old cover.
                    Picasso.get().load(null as String?).into(courseCover)
                }
                // The listener captures this row's course, so each rebind replaces it with the
                // current item.
                holder?.itemView?.setOnClickListener {
                    // The link is built from app_id and resource_id, and any null field appears as
                    // "null" in the text.
                    Constants.redirectUrl = "https://" + course?.app_id + ".h5.xiaoeknow.com/v1/goods/goods_detail/" + course?.resource_id
                    Log.i("showCourse", Constants.redirectUrl)
                    gotoLoginPage()
                }
            }
        }
    }

    fun gotoLoginPage() { startActivity(Intent(activity, LoginAndRedirectActivity::class.java)) }

    /**
     * Sends tagId as tag_id to the endpoint, and the list appears only once done reports no
     * exception.
     */
    fun getTagCourseList(tagId: String) {
        val asyncCustomEndpoints = AsyncCustomEndpoints()
        val jsonObject  = JSONObject()
        jsonObject.put("tag_id", tagId)
        asyncCustomEndpoints.callEndpoint("getCourseByTag", jsonObject, object : CloudCodeListener() {
            override fun done(obj: Any?, e: BmobException?) {
                if (e == null) {
                    val gson = Gson()
                    // obj.toString() supplies the reply's JSON text, and Gson fills the model by
                    // matching its snake_case property names to the JSON keys.
                    tagCourseModel = gson.fromJson(obj.toString(), TagCourseModel::class.java)
                    showTagCourse()
                } else {
                    // On failure nothing is drawn and tagCourseModel stays unset.
                    Log.e("MainActivity", " " + e.message)
                }
            }
        })
    }
    companion object {
        @JvmStatic
        fun newInstance(title: String, tagId: String): CourseFragment {
            val fragment = CourseFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("tagId", tagId)
            fragment.arguments = args
            return fragment
        }
    }

}
