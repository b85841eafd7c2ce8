/*
 * Shows a list of payment slips in a RecyclerView, one card per slip. onCreateViewHolder inflates
 * the row layout and the holder caches its views. onBindViewHolder then fills a row from the slip
 * at that position: a shortened ID, a status chip coloured by status, the peso amount and a
 * formatted creation time. The whole list is swapped through updatePayments, which redraws every
 * row.
 */
package com.elrevio.gmmapp.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrevio.gmmapp.R
import com.google.android.material.chip.Chip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaymentHistoryAdapter(
    private var payments: List<PaymentSlipData> = emptyList()
) : RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder>() {

    /**
     * Looks up each view once when the holder is created, so binding a recycled row does not
     * repeat findViewById.
     */
    class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPaymentId: TextView = itemView.findViewById(R.id.tvPaymentId)
        val chipPaymentStatus: Chip = itemView.findViewById(R.id.chipPaymentStatus)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvSourceOfFund: TextView = itemView.findViewById(R.id.tvSourceOfFund)
        val tvBankName: TextView = itemView.findViewById(R.id.tvBankName)
        val tvReferenceNo: TextView = itemView.findViewById(R.id.tvReferenceNo)
        val tvCreatedAt: TextView = itemView.findViewById(R.id.tvCreatedAt)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while the parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_history, parent, false)
        return PaymentViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val payment = payments[position]

        // Format payment ID (show first 8 characters + "...")
        val displayId = if (payment.paymentId.length > 8) {
            payment.paymentId.substring(0, 8) + "..."
        } else {
            payment.paymentId
        }
        // An empty paymentId, which is the PaymentSlipData default, renders as just "Payment #".
        holder.tvPaymentId.text = "Payment #$displayId"

        // Set payment status and its color
        holder.chipPaymentStatus.text = payment.paymentStatus
        // Matching is case-insensitive, so "APPROVED" and "Approved" get the same colour, while
        // the chip text keeps its original casing. Any unmatched status falls back to the hint
        // colour.
        when (payment.paymentStatus.lowercase()) {
            "approved" -> holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.success)
            "rejected" -> holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.error)
            "pending" -> holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.warning)
            else -> holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.text_hint)
        }

        // Set other payment details
        holder.tvAmount.text = "\u20b1${payment.amount}"
        holder.tvSourceOfFund.text = payment.sourceOfFund
        holder.tvBankName.text = payment.bankName
        holder.tvReferenceNo.text = payment.referenceNo

        // Format and set creation date
        val dateFormat = SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault())
        // createdAt is read as epoch milliseconds and shown in the device locale and default time
        // zone, with an abbreviated month and a 12-hour clock with AM/PM.
        val date = Date(payment.createdAt)
        holder.tvCreatedAt.text = dateFormat.format(date)
    }

    override fun getItemCount(): Int = payments.size

    /**
     * Keeps the caller's list reference instead of a copy. notifyDataSetChanged rebinds every
     * visible row, with no per-item change animations.
     */
    fun updatePayments(newPayments: List<PaymentSlipData>) {
        payments = newPayments
        notifyDataSetChanged()
    }
}
