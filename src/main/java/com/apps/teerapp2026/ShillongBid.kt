/*
 * Plain holder for one chart or bid row; every field is optional text and starts as null.
 */
package com.apps.teerapp2026

class ShillongBid {
    var date: String? = null
    var game_name: String? = null
    var game_type: String? = null
    var housing: String? = null
    var ending: String? = null
    var bid_id: String? = null
    var number: String? = null
    var points: String? = null
    var win_points: String? = null

}
