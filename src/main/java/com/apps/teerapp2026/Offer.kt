/*
 * Holds a name, an integer amount and a minute count.
 */
package com.apps.teerapp2026

data class Offer(
    val name: String,
    val amount: Int,
    val minutes: Int
)
