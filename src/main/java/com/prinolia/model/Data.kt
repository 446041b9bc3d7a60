/*
 * Immutable record that bundles one item's counts, prices, state codes, image links and
 * timestamps, with no behavior beyond the equals, hashCode, copy and toString that Kotlin
 * generates for data classes.
 */
package com.prinolia.model

/**
 * Every parameter is required and non-null because none has a default; timestamps stay raw
 * Strings, and manual_stop_at and zb_stop_at are typed Any, so readers must cast them.
 */
data class Data(
    val act_type: Int,
    val alive_img_url: String,
    val alive_type: Int,
    val app_id: String,
    val comment_count: Int,
    val content_app_id: String,
    val created_at: String,
    val feeds_count: Int,
    val finished_state: Int,
    val id: Int,
    val img_url: String,
    val img_url_compressed: String,
    val img_url_compressed_larger: String,
    val is_stop_sell: Int,
    val line_price: Int,
    val manual_stop_at: Any,
    val order_weight: Int,
    val payment_type: Int,
    val period: Int,
    val price: Int,
    val product_name: String,
    val rank: Int,
    val recycle_state: Int,
    val resource_count: Int,
    val resource_created: String,
    val resource_id: String,
    val sell_mode: Int,
    val spu_id: String,
    val start_at: String,
    val state: Int,
    val stop_at: String,
    val sub_type: Int,
    val summary: String,
    val tag_id: Int,
    val tag_name: String,
    val title: String,
    val type: Int,
    val updated_at: String,
    val view_count: Int,
    val zb_start_at: String,
    val zb_stop_at: Any
)
