/*
 * Stores and reads payment slips under the "payment_slips" node of Firebase Realtime Database.
 * Each call suspends on the database task and returns the outcome, or any exception, wrapped in a
 * Result. A slip's key is the sanitized email plus the payment id: savePaymentSlip writes that
 * key, getPaymentSlipsByEmail scans it by prefix, and updatePaymentStatus matches the stored
 * paymentId field instead. Slips come back as untyped maps.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.ui.payment.PaymentSlipData
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import kotlinx.coroutines.tasks.await
import java.util.UUID

class FirebasePaymentService {

    private val database: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val paymentsRef: DatabaseReference = database.child("payment_slips")

    /**
     * Updates payment status in Firebase Realtime Database
     */
    suspend fun updatePaymentStatus(paymentId: String, status: String): Result<Boolean> {
        return try {
            // The lookup uses the paymentId child, not the node key, because the key also carries
            // the email; every matching slip gets the new status.
            val snapshot = paymentsRef.orderByChild("paymentId").equalTo(paymentId).get().await()
            if (snapshot.exists()) {
                for (child in snapshot.children) {
                    child.child("paymentStatus").ref.setValue(status).await()
                }
                Result.success(true)
            } else {
                // Success(false) means no slip has this id, which callers can tell apart from a
                // failed request.
                Result.success(false)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Saves payment data to Firebase Realtime Database
     */
    suspend fun savePaymentSlip(payment: PaymentSlipData): Result<String> {
        return try {
            // An empty paymentId gets a fresh random UUID, so each save without an id creates a
            // new slip.
            val paymentId = if (payment.paymentId.isNotEmpty()) payment.paymentId else UUID.randomUUID().toString()

            val paymentData = mapOf(
                "paymentId" to paymentId,
                "memberId" to payment.memberId,
                "lastName" to payment.lastName,
                "firstName" to payment.firstName,
                "middleName" to payment.middleName,
                "email" to payment.email,
                "sourceOfFund" to payment.sourceOfFund,
                "bankName" to payment.bankName,
                "referenceNo" to payment.referenceNo,
                "amount" to payment.amount,
                "paymentStatus" to payment.paymentStatus,
                "createdAt" to payment.createdAt
            )

            val emailKey = payment.email.replace(".", "_").replace("@", "_")
            val paymentKey = "${emailKey}_$paymentId"
            // setValue replaces the whole node, so saving the same email and id again overwrites
            // the earlier slip.
            paymentsRef.child(paymentKey).setValue(paymentData).await()

            Result.success("Payment slip saved successfully")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Retrieves payment slips by email from Firebase
     */
    suspend fun getPaymentSlipsByEmail(email: String): Result<List<Map<String, Any>>> {
        return try {
            val emailKey = email.replace(".", "_").replace("@", "_")
            val snapshot = paymentsRef.orderByKey()
                .startAt(emailKey)
                .endAt("$emailKey\uf8ff")
                .get()
                .await()

            val payments = mutableListOf<Map<String, Any>>()
            for (child in snapshot.children) {
                val value = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                // The key range also holds members whose key starts with this one, such as
                // ana_example_com_ph for ana_example_com, so each slip's own email is checked.
                if (value != null && value["email"] == email) payments.add(value)
            }
            Result.success(payments)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Retrieves all payment slips from Firebase
     */
    suspend fun getAllPaymentSlips(): Result<List<Map<String, Any>>> {
        return try {
            // This reads the entire payment_slips node in one request.
            val snapshot = paymentsRef.get().await()
            val payments = mutableListOf<Map<String, Any>>()
            for (child in snapshot.children) {
                // Children that do not convert to a map are skipped.
                val value = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                if (value != null) payments.add(value)
            }
            Result.success(payments)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
