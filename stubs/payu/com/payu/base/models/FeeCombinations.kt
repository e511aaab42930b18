// Stand-in for PayU's com.payu.base.models.FeeCombinations and ConvenienceFeeCharges (PayU checkout SDK, not served):
// members the project calls only.
package com.payu.base.models

class FeeCombinations(var convenienceFeeCharges: ArrayList<ConvenienceFeeCharges>? = null)

class ConvenienceFeeCharges(var baseFee: Double = 0.0, var taxAmount: Double = 0.0)
