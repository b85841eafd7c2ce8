/*
 * Robolectric test that binds PaymentHistoryAdapter rows straight to a view holder, without a
 * RecyclerView.
 */
package com.elrevio.gmmapp.ui

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elrevio.gmmapp.MainActivity
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.slip
import com.elrevio.gmmapp.ui.payment.PaymentHistoryAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentHistoryAdapterTest {

    @Test
    fun bindsOneRowPerSlip() {
        // The activity supplies a themed context for inflating rows and resolving colors.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val adapter = PaymentHistoryAdapter()
        adapter.updatePayments(listOf(
            slip("ana@example.com", amount = "1500", paymentId = "0123456789abcdef").copy(paymentStatus = "Approved"),
            slip("ana@example.com", paymentId = "short").copy(paymentStatus = "Rejected")
        ))
        // One row is created for each slip given to updatePayments.
        assertEquals(2, adapter.itemCount)

        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        // A payment ID longer than eight characters shows only its first eight followed by "...",
        // while "short" is shown whole.
        assertEquals("Payment #01234567...", holder.tvPaymentId.text)
        assertEquals("Approved", holder.chipPaymentStatus.text)
        // The chip color follows the status: success for Approved and error for Rejected.
        assertEquals(ContextCompat.getColor(activity, R.color.success), holder.chipPaymentStatus.chipBackgroundColor!!.defaultColor)
        assertEquals("₱1500", holder.tvAmount.text)
        assertEquals("REF-1500", holder.tvReferenceNo.text)

        adapter.onBindViewHolder(holder, 1)
        assertEquals("Payment #short", holder.tvPaymentId.text)
        assertEquals(ContextCompat.getColor(activity, R.color.error), holder.chipPaymentStatus.chipBackgroundColor!!.defaultColor)
    }
}
