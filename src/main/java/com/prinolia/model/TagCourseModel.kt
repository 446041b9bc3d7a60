/*
 * Tag with its paged resources, parsed by Gson in CourseFragment.
 */
package com.prinolia.model

data class TagCourseModel(
    val resources: Resources,
    val tag_created_at: String,
    val tag_name: String,
    val tag_state: Int
)
