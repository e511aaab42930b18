/*
 * Holds one rate entry's id, game name and rate text, all nullable.
 */
package com.apps.teerapp2026

class ShillongRateModel {
    var id: String? = null
    var gameName: String? = null
    var rate: String? = null
}
