/*
 * Supplies five course tabs for a ViewPager. getItem builds a CourseFragment for each position
 * from a title and a tag id, and getPageTitle returns the same title for that position. Positions
 * 4 and above fall to the else branch, while getCount keeps the positions within 0 to 4.
 */
package com.prinolia.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CourseViewPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> CourseFragment.newInstance("特惠课程", "14965546")
            1 -> CourseFragment.newInstance("健康保养", "14978836")
            2 -> CourseFragment.newInstance("亲子教育", "14978841")
            3 -> CourseFragment.newInstance("美丽人生", "14978844")
            else -> CourseFragment.newInstance("职场理财", "14978852")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "特惠课程"
            1 -> "健康保养"
            2 -> "亲子教育"
            3 -> "美丽人生"
            else -> "职场理财"
        }
    }

    override fun getCount(): Int {
        return 5
    }

}
