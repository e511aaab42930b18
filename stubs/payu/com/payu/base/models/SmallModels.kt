// Stand-in for PayU's com.payu.base.models.ImageParam, VariableDynamics, BottomSheetType and CustomNote
// (PayU checkout SDK, not served): members the project calls only.
package com.payu.base.models

/** Which option's logo to load, and the drawable to fall back to. */
class ImageParam(val paymentOption: PaymentOption, val isCardScheme: Boolean, val defaultDrawable: Int)

/** One value of a convenience-fee request (a bank code under its name). */
class VariableDynamics(val name: String, val value: String)

enum class BottomSheetType { L1_BOTTOM_SHEET }

/** A merchant note shown on the screens of the listed payment types. */
class CustomNote(var customNote: String? = null, var customNoteCategory: List<PaymentType>? = null)
