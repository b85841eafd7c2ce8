package com.elrevio.gmmapp

import android.os.Looper
import com.elrevio.gmmapp.services.PaymentSyncManager
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.ui.auth.MemberData
import com.elrevio.gmmapp.ui.payment.PaymentSlipData
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Shadows.shadowOf

fun member(email: String, memberId: String? = "GMM-001", membershipType: String = "Premium") = MemberData(
    companyCode = "C1", companyName = "Main", branchNo = "001", memberId = memberId,
    dateRegistered = "2026-01-05", lastName = "Cruz", firstName = "Ana", middleName = "Reyes",
    email = email, password = "secret1", contactNumber = "+63 9171234567", address = "Manila",
    birthDate = "1990-02-03", gender = "F", occupation = null, emergencyContactName = "Ben",
    emergencyContactNumber = "+63 9180000000", emergencyContactEmail = null,
    membershipType = membershipType, duration = "1 Year", paymentMethod = "GCash",
    membershipFee = "2500", medicalConditions = null, fitnessGoals = null
)

fun slip(email: String, amount: String = "500", createdAt: Long = 1_000L, paymentId: String = "") = PaymentSlipData(
    memberId = "GMM-001", lastName = "Cruz", firstName = "Ana", middleName = "Reyes", email = email,
    sourceOfFund = "GCash", bankName = "BDO", referenceNo = "REF-$amount", amount = amount,
    createdAt = createdAt, paymentId = paymentId
)

/** Empties the in-memory Firebase tree and the app's process-wide managers between tests. */
fun resetAppState() {
    UserSyncManager.cleanup()
    PaymentSyncManager.cleanup()
    FirebaseDatabase.getInstance().reference.setValue(null)
}

/** Runs the main looper, where the app's Dispatchers.Main work lands, until the condition holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("Timed out waiting for $what")
}

/**
 * Lets the app's pending background work land on the main looper and returns what it threw there:
 * an exception in a Dispatchers.Main coroutine goes to the thread's handler, which would crash
 * the app on a device.
 */
fun crashesOnTheMainLooper(): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    try {
        repeat(30) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    } finally {
        Thread.currentThread().uncaughtExceptionHandler = null
    }
    return crashes
}
