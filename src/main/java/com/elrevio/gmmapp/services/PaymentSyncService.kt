/*
 * Pulls one user's payment slips from the Firebase Realtime Database node "payment_slips" and
 * copies any that are not yet stored into local SQLite through PaymentDatabaseHelper. initialize
 * must run before syncPaymentsForUser can write, because the helper is only set there. Both
 * suspend functions query by the "email" child, check each record's email again on the client, and
 * return a Result rather than throwing. The sync path builds PaymentSlipData objects, skips
 * paymentIds already in SQLite and reports how many it inserted. The count path only tallies
 * matching records and never touches SQLite.
 */
package com.elrevio.gmmapp.services

import android.util.Log
import com.elrevio.gmmapp.database.PaymentDatabaseHelper
import com.elrevio.gmmapp.ui.payment.PaymentSlipData
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import kotlinx.coroutines.tasks.await

class PaymentSyncService {
    
    private val database = FirebaseDatabase.getInstance().reference
    private val paymentsRef = database.child("payment_slips")
    /**
     * Only used inside the insert loop, so a missing initialize call shows up as an
     * UninitializedPropertyAccessException only when at least one payment matched; the per-payment
     * catch logs it and the result is still success(0).
     */
    private lateinit var paymentDatabaseHelper: PaymentDatabaseHelper
    
    companion object {
        private const val TAG = "PaymentSyncService"
    }
    
    fun initialize(paymentDatabaseHelper: PaymentDatabaseHelper) {
        this.paymentDatabaseHelper = paymentDatabaseHelper
    }
    
    /**
     * Syncs payment slips from Firebase to SQLite for a specific user.
     */
    suspend fun syncPaymentsForUser(email: String): Result<Int> {
        return try {
            Log.d(TAG, "=" .repeat(60))
            Log.d(TAG, "PAYMENT SYNC SERVICE - Starting sync for user: $email")
            Log.d(TAG, "=" .repeat(60))
            
            // Convert email to email key format
            val emailKey = email.replace(".", "_").replace("@", "_")
            Log.d(TAG, "Email key format: $emailKey")
            
            // Query only the payments whose email field matches this user
            Log.d(TAG, "Querying Firebase for payments with email: $email")
            Log.d(TAG, "Using email key pattern: $emailKey")
            
            // The server-side filter is an exact string match, so the email must be stored with
            // the same case and spacing. get().await() suspends for one read, and any network or
            // permission error goes to the outer catch as Result.failure.
            val snapshot = paymentsRef.orderByChild("email").equalTo(email).get().await()
            
            Log.d(TAG, "Firebase snapshot exists: ${snapshot.exists()}")
            Log.d(TAG, "Firebase children count: ${snapshot.children.count()}")
            
            // An empty query result counts as a successful sync of zero records, not a failure.
            if (!snapshot.exists()) {
                Log.d(TAG, "No payments found in Firebase for user: $email")
                return Result.success(0)
            }
            
            val payments = mutableListOf<PaymentSlipData>()
            
            Log.d(TAG, "Processing ${snapshot.children.count()} total payments from Firebase")
            
            // Each child has its own try, so one record that cannot be read as a map is logged and
            // skipped without ending the sync.
            snapshot.children.forEach { child ->
                try {
                    val paymentData = child.getValue(object : GenericTypeIndicator<Map<String, Any?>>() {})
                    if (paymentData != null) {
                        // A missing or non-string email becomes an empty string, so the
                        // client-side check below drops that record.
                        val paymentEmail = paymentData["email"] as? String ?: ""
                        Log.d(TAG, "Checking payment with email: '$paymentEmail' against target: '$email'")
                        
                        // Only include payments for this specific user
                        if (paymentEmail == email) {
                            // Missing or wrongly typed fields fall back to defaults. For example,
                            // an amount stored as a number fails the String cast and becomes an
                            // empty string. A createdAt stored as a Double fails the Long cast and
                            // becomes the current time.
                            val payment = PaymentSlipData(
                                memberId = paymentData["memberId"] as? String ?: "",
                                lastName = paymentData["lastName"] as? String ?: "",
                                firstName = paymentData["firstName"] as? String ?: "",
                                middleName = paymentData["middleName"] as? String ?: "",
                                email = paymentEmail,
                                sourceOfFund = paymentData["sourceOfFund"] as? String ?: "",
                                bankName = paymentData["bankName"] as? String ?: "",
                                referenceNo = paymentData["referenceNo"] as? String ?: "",
                                amount = paymentData["amount"] as? String ?: "",
                                paymentStatus = paymentData["paymentStatus"] as? String ?: "Pending",
                                createdAt = paymentData["createdAt"] as? Long ?: System.currentTimeMillis(),
                                paymentId = paymentData["paymentId"] as? String ?: ""
                            )
                            payments.add(payment)
                            Log.d(TAG, "Added payment: ${payment.paymentId} for email: ${payment.email}")
                        } else {
                            Log.d(TAG, "Skipping payment with different email: '$paymentEmail'")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing payment data for child: ${child.key}", e)
                }
            }
            
            Log.d(TAG, "Found ${payments.size} payments in Firebase for user: $email")
            
            // Insert payments into SQLite
            var syncedCount = 0
            payments.forEach { payment ->
                try {
                    // Check if payment already exists in SQLite
                    val existingPayments = paymentDatabaseHelper.getPaymentSlipsByEmail(email)
                    val exists = existingPayments.any { it.paymentId == payment.paymentId }
                    
                    if (!exists) {
                        val insertId = paymentDatabaseHelper.insertPaymentSlip(payment)
                        // A payment counts as synced only when the helper returns a non-empty
                        // insert id.
                        if (insertId.isNotEmpty()) {
                            syncedCount++
                            Log.d(TAG, "Synced payment: ${payment.paymentId}")
                        }
                    } else {
                        Log.d(TAG, "Payment already exists in SQLite: ${payment.paymentId}")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error syncing payment: ${payment.paymentId}", e)
                }
            }
            
            Log.d(TAG, "Payment sync completed. Synced $syncedCount new payments for user: $email")
            // The result is the number of new inserts, not the number found. If Firebase holds 5
            // slips and 3 are already in SQLite, the result is 2.
            Result.success(syncedCount)
            
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing payments for user: $email", e)
            Result.failure(e)
        }
    }
    
    /**
     * Gets the count of payments for a user from Firebase.
     */
    suspend fun getPaymentCountFromFirebase(email: String): Result<Int> {
        return try {
            Log.d(TAG, "Getting payment count from Firebase for user: $email")
            // Uses the same query as syncPaymentsForUser, so the two methods agree on which
            // records belong to the user.
            val snapshot = paymentsRef.orderByChild("email").equalTo(email).get().await()
            
            var count = 0
            if (snapshot.exists()) {
                snapshot.children.forEach { child ->
                    try {
                        val paymentData = child.getValue(object : GenericTypeIndicator<Map<String, Any?>>() {})
                        if (paymentData != null) {
                            val paymentEmail = paymentData["email"] as? String ?: ""
                            // The count includes only records that parse as a map with a matching
                            // email, whatever is in SQLite. Records that fail to parse are logged
                            // and left out.
                            if (paymentEmail == email) {
                                count++
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing payment data for count: ${child.key}", e)
                    }
                }
            }
            
            Log.d(TAG, "Firebase payment count for $email: $count")
            Result.success(count)
            
        } catch (e: Exception) {
            Log.e(TAG, "Error getting payment count from Firebase for user: $email", e)
            Result.failure(e)
        }
    }
}
