/*
 * Holds one submitted payment slip. A new slip defaults to "Pending" status, the current
 * epoch-millisecond time and an empty ID.
 */
package com.elrevio.gmmapp.ui.payment

data class PaymentSlipData(
    val memberId: String,
    val lastName: String,
    val firstName: String,
    val middleName: String,
    val email: String,
    val sourceOfFund: String,
    val bankName: String,
    val referenceNo: String,
    val amount: String,
    val paymentStatus: String = "Pending",
    val createdAt: Long = System.currentTimeMillis(),
    val paymentId: String = ""
)
