package com.apps.teerapp2026

import android.widget.EditText

/**
 * Single-number bets (two digits) of one round, in the same cart as ShillongHE.
 */
class ShillongSN : ShillongHE() {

    /**
     * This layout must hold etNumber besides the ids onCreate looks up.
     */
    override val layoutId = R.layout.activity_shillong_sn

    override fun addBets() {
        val etNumber = findViewById<EditText>(R.id.etNumber)
        val number = etNumber.text.toString().trim()
        // Exactly two digits are required, so a single digit is refused and 7 must be typed as
        // "07".
        if (!number.matches(Regex("\\d{2}"))) {
            etNumber.error = "Enter a Number 00-99"
            return
        }
        // Each number is one cart row.
        val points = checkPoints(1) ?: return
        db.addBid(today(), number, "NA", "NA", points)
        etNumber.setText("")
        showCart()
    }
}
