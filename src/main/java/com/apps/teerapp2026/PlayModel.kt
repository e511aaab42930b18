package com.apps.teerapp2026

/**
 * One cart row of the shillong_game table; the unused one of number / housing / ending is "NA".
 */
data class PlayModel(
    val id: Int,
    val number: String,
    val housing: String,
    val ending: String,
    val points: String
)
