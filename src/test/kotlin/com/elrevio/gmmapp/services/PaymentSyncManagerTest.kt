/*
 * Checks that PaymentSyncManager copies a member's Firebase slips into SQLite. The slips are first
 * written to Firebase only. Two syncs then run for ana, and the completion callback records how
 * many slips each sync copied.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.database.PaymentDatabaseHelper
import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.slip
import com.elrevio.gmmapp.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaymentSyncManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = resetAppState()

    @Test
    fun copiesFirebaseOnlySlipsOnceAndCountsThem() {
        runBlocking {
            FirebasePaymentService().savePaymentSlip(slip("ana@example.com", paymentId = "remote-1")).getOrThrow()
            FirebasePaymentService().savePaymentSlip(slip("ben@example.com", paymentId = "remote-2")).getOrThrow()
        }
        val synced = mutableListOf<Int>()
        PaymentSyncManager.initialize(context)
        // The callback fires once per sync with the number of newly copied slips, which the waits
        // below count on.
        PaymentSyncManager.setOnSyncCompletedCallback { synced.add(it) }

        PaymentSyncManager.syncPaymentsForUser("ana@example.com")
        waitFor("the first sync") { synced.size == 1 }
        PaymentSyncManager.syncPaymentsForUser("ana@example.com")
        waitFor("the second sync") { synced.size == 2 }

        // The first sync copies ana's one slip, and the second finds it already in SQLite and
        // copies none; ben's slip never reaches ana's list.
        assertEquals(listOf(1, 0), synced)
        val local = PaymentDatabaseHelper(context).getPaymentSlipsByEmail("ana@example.com")
        assertEquals(listOf("remote-1"), local.map { it.paymentId })

        var firebaseCount = -1
        // The count arrives through a callback, so the test polls the main looper until it lands.
        PaymentSyncManager.getPaymentCountFromFirebase("ana@example.com") { firebaseCount = it }
        waitFor("the Firebase count") { firebaseCount == 1 }
    }
}
