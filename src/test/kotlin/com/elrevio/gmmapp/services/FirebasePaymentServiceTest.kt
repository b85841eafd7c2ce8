/*
 * Checks that FirebasePaymentService stores slips, finds them by exact email, gives an id to a
 * slip saved without one, and changes one slip's status by its id.
 */
package com.elrevio.gmmapp.services

import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.slip
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebasePaymentServiceTest {

    private val service = FirebasePaymentService()

    @Before
    fun setUp() = resetAppState()

    @Test
    fun savesListsAndUpdatesSlips() = runBlocking {
        service.savePaymentSlip(slip("ana@example.com", amount = "500", paymentId = "pay-1")).getOrThrow()
        service.savePaymentSlip(slip("ana@example.com", amount = "750")).getOrThrow()
        service.savePaymentSlip(slip("anabel@example.com", amount = "900", paymentId = "pay-3")).getOrThrow()
        service.savePaymentSlip(slip("ana@example.com.ph", amount = "950", paymentId = "pay-4")).getOrThrow()

        val anas = service.getPaymentSlipsByEmail("ana@example.com").getOrThrow()
        assertEquals(setOf("500", "750"), anas.map { it["amount"] }.toSet())
        // Both of ana's slips carry the default createdAt of 1_000, so this holds whichever comes
        // first and checks that the value comes back as a Long.
        assertEquals(1_000L, anas[0]["createdAt"])
        // The slip saved with an empty paymentId is given a 36-character one.
        assertEquals(36, (anas.single { it["amount"] == "750" }["paymentId"] as String).length)
        assertEquals(4, service.getAllPaymentSlips().getOrThrow().size)

        assertEquals(true, service.updatePaymentStatus("pay-1", "Approved").getOrThrow())
        // An unknown id yields false, not a failure.
        assertEquals(false, service.updatePaymentStatus("pay-missing", "Approved").getOrThrow())
        val statuses = service.getAllPaymentSlips().getOrThrow().associate { it["amount"] to it["paymentStatus"] }
        // Slips left untouched keep the status they were saved with, "Pending".
        assertEquals(mapOf("500" to "Approved", "750" to "Pending", "900" to "Pending", "950" to "Pending"), statuses)
    }
}
