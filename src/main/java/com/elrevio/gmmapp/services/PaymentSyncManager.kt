/*
 * Keeps one shared PaymentSyncService and PaymentDatabaseHelper for the whole process, runs their
 * sync and count calls on the IO dispatcher and hands a count back on the Main dispatcher.
 * initialize must run first; until then the service is null, the ?. call yields a null result, and
 * callers receive 0. Failures, exceptions and a missing service are all reported as 0, so 0 stands
 * both for nothing synced and for an error. cleanup clears all three fields, so initialize has to
 * be called again afterwards.
 */
package com.elrevio.gmmapp.services

import android.content.Context
import com.elrevio.gmmapp.database.PaymentDatabaseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PaymentSyncManager {
    /**
     * Created by initialize and kept until cleanup; while null, every call below reports 0.
     */
    private var paymentSyncService: PaymentSyncService? = null
    private var paymentDatabaseHelper: PaymentDatabaseHelper? = null
    private var onSyncCompletedCallback: ((Int) -> Unit)? = null

    /**
     * Initialize the payment sync manager with context
     */
    fun initialize(context: Context) {
        // The helper is built first because the service's initialize needs it, and the null checks
        // make repeated initialize calls keep the existing instances.
        if (paymentDatabaseHelper == null) {
            paymentDatabaseHelper = PaymentDatabaseHelper(context)
        }
        if (paymentSyncService == null) {
            paymentSyncService = PaymentSyncService().apply {
                initialize(paymentDatabaseHelper!!)
            }
        }
    }

    /**
     * Set callback to be called when sync is completed
     */
    fun setOnSyncCompletedCallback(callback: ((Int) -> Unit)?) {
        onSyncCompletedCallback = callback
    }

    /**
     * Trigger payment sync for a specific user
     */
    fun syncPaymentsForUser(email: String) {
        println("=".repeat(60))
        println("PAYMENT SYNC MANAGER - Starting sync for user: $email")
        println("PaymentSyncService initialized: ${paymentSyncService != null}")
        println("=".repeat(60))
        // Each call starts a new coroutine with no shared scope, so overlapping syncs can run at
        // the same time and nothing here cancels them.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = paymentSyncService?.syncPaymentsForUser(email)
                println("Sync result: ${result?.isSuccess}")
                // A null result from an uninitialized service fails this check and goes to the
                // failure branch.
                if (result?.isSuccess == true) {
                    // A successful result holding null still reports 0.
                    val syncedCount = result.getOrNull() ?: 0
                    println("Sync completed successfully. Synced $syncedCount payments")
                    
                    // Notify UI of sync completion
                    CoroutineScope(Dispatchers.Main).launch {
                        // The stored callback is read only when this Main coroutine runs, so one
                        // set or cleared in the meantime is the one used.
                        onSyncCompletedCallback?.invoke(syncedCount)
                    }
                } else {
                    println("Sync failed: ${result?.exceptionOrNull()?.message}")
                    
                    // Notify UI of sync failure
                    CoroutineScope(Dispatchers.Main).launch {
                        onSyncCompletedCallback?.invoke(0)
                    }
                }
            } catch (e: Exception) {
                println("Sync exception: ${e.message}")
                e.printStackTrace()
                
                // Notify UI of sync error
                CoroutineScope(Dispatchers.Main).launch {
                    onSyncCompletedCallback?.invoke(0)
                }
            }
        }
    }

    /**
     * Get payment count from Firebase
     */
    fun getPaymentCountFromFirebase(email: String, callback: (Int) -> Unit) {
        // Same flow as syncPaymentsForUser, but answers the caller's own callback instead of the
        // stored one.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = paymentSyncService?.getPaymentCountFromFirebase(email)
                if (result?.isSuccess == true) {
                    val count = result.getOrNull() ?: 0
                    CoroutineScope(Dispatchers.Main).launch {
                        callback(count)
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback(0)
                    }
                }
            } catch (e: Exception) {
                CoroutineScope(Dispatchers.Main).launch {
                    callback(0)
                }
            }
        }
    }

    /**
     * Clean up resources
     */
    fun cleanup() {
        // A sync already in progress still finishes, but its later read of onSyncCompletedCallback
        // finds null, so no notification fires.
        paymentSyncService = null
        paymentDatabaseHelper = null
        onSyncCompletedCallback = null
    }
}
