/*
 * Mutable holder for one game's name, the open and close times and results of its two rounds, and
 * a status flag, all as nullable strings.
 */
package com.apps.teerapp2026

class GameData {
    var gameName: String? = null
    var frOpenTime: String? = null
    var frCloseTime: String? = null
    var srOpenTime: String? = null
    var srCloseTime: String? = null
    var frResult: String? = null
    var srResult: String? = null
    var gameStatus:String?=null
}
