/*
 * Holds a single sell_num count, with generated equals, hashCode, copy and toString.
 */
package com.prinolia.model

data class Extend(
    val sell_num: Int
)
