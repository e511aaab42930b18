/*
 * Holds one wallet movement as five nullable strings, filled through the setters and read by
 * WalletAdapter through the getters; any field that is never set stays null.
 */
package com.apps.teerapp2026

/**
 * One wallet movement of wallet_history.php.
 */
class WalletModel {
    private var amount: String? = null
    /**
     * The balance left after this movement.
     */
    private var updated_amount: String? = null
    private var remark: String? = null
    private var date: String? = null
    private var time: String? = null

    fun getAmount() = amount
    fun setAmount(amount: String?) { this.amount = amount }
    fun getUpdated_amount() = updated_amount
    fun setUpdated_amount(updated_amount: String?) { this.updated_amount = updated_amount }
    fun getRemark() = remark
    fun setRemark(remark: String?) { this.remark = remark }
    fun getDate() = date
    fun setDate(date: String?) { this.date = date }
    fun getTime() = time
    fun setTime(time: String?) { this.time = time }
}
