/*
 * Holds one page of a paged resource listing: the items in data, plus page numbers and page links.
 */
package com.prinolia.model

data class Resources(
    val current_page: Int,
    val data: List<Data>,
    val first_page_url: String,
    val from: Int,
    val last_page: Int,
    val last_page_url: String,
    val next_page_url: Any,
    val path: String,
    val per_page: Int,
    val prev_page_url: Any,
    val to: Int,
    val total: Int
)
