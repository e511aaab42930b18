package com.dev26matkaapp

/**
 * One withdraw-request row; amount is signed.
 */
class TransactionData {
    /**
     * This is kept as text with its sign, for example "-30".
     */
    var amount: String? = null
    var remark: String? = null
    var date: String? = null
}
