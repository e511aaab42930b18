// Stand-in for PayU's com.payu.checkoutpro.models.PaymentTransaction (PayU checkout SDK, not served): the type the
// project names only.
package com.payu.checkoutpro.models

/** A payment on its way to being posted; SiParamsTransaction is the one kind the project uses. */
interface PaymentTransaction
