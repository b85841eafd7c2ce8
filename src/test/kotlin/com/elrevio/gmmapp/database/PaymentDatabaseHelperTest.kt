/*
 * Tests PaymentDatabaseHelper under Robolectric, backed by the test application's context. It
 * checks the order slips come back in, status updates, clearing, and how an insert treats a given
 * payment id. Slips come from the shared slip() builder and differ only in email, amount,
 * createdAt and id.
 */
package com.elrevio.gmmapp.database

import org.robolectric.RuntimeEnvironment
import com.elrevio.gmmapp.slip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentDatabaseHelperTest {

    private val helper = PaymentDatabaseHelper(RuntimeEnvironment.getApplication())

    @Test
    fun storesSlipsNewestFirstAndUpdatesTheirStatus() {
        val older = helper.insertPaymentSlip(slip("ana@example.com", amount = "500", createdAt = 1_000L))
        val newer = helper.insertPaymentSlip(slip("ana@example.com", amount = "750", createdAt = 2_000L))
        helper.insertPaymentSlip(slip("ben@example.com", amount = "900", createdAt = 3_000L))

        assertTrue(older.isNotEmpty())
        // Ana's slips come back by descending createdAt, 2000 then 1000, and Ben's slip is left
        // out.
        assertEquals(listOf(newer, older), helper.getPaymentSlipsByEmail("ana@example.com").map { it.paymentId })
        assertEquals(listOf("900", "750", "500"), helper.getAllPaymentSlips().map { it.amount })

        helper.updatePaymentStatus(older, "Approved")
        // last() is the older slip, since the list is newest first.
        assertEquals("Approved", helper.getPaymentSlipsByEmail("ana@example.com").last().paymentStatus)
        helper.debugAllPayments()

        helper.clearAllPayments()
        assertTrue(helper.getAllPaymentSlips().isEmpty())
    }

    @Test
    fun insertKeepsAGivenIdAndRejectsADuplicate() {
        assertEquals("pay-1", helper.insertPaymentSlip(slip("ana@example.com", paymentId = "pay-1")))
        // Reusing "pay-1" returns an empty string, and the count below shows no second row.
        assertEquals("", helper.insertPaymentSlip(slip("ana@example.com", paymentId = "pay-1")))
        assertEquals(1, helper.getAllPaymentSlips().size)
    }
}
