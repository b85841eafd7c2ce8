/*
 * Builds a RecyclerView list with three fixed rows at the top: a member header, a create-payment
 * button and a payment-history header. Below them come either one row per payment slip or a single
 * empty-state row. getItemCount and getItemViewType both derive this layout from paymentSlips, so
 * payment rows always start at position 3, and onBindViewHolder subtracts 3 to index the list.
 * updateData swaps memberInfo and paymentSlips together and then rebinds every row. The
 * create-payment callback can be given to the constructor or set later, and it is read only when
 * the button is clicked.
 */
package com.elrevio.gmmapp.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrevio.gmmapp.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Both constructor properties are vars so that updateData and setOnCreatePaymentClickListener can
 * replace them after the adapter is attached.
 */
class PaymentContentAdapter(
    private var memberInfo: MemberInfo? = null,
    private var paymentSlips: List<PaymentSlipData> = emptyList(),
    private var onCreatePaymentClick: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each view type constant maps to exactly one layout in onCreateViewHolder and one holder
     * class checked in onBindViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_CREATE_BUTTON = 1
        private const val TYPE_PAYMENT_HISTORY_HEADER = 2
        private const val TYPE_PAYMENT_ITEM = 3
        private const val TYPE_EMPTY_STATE = 4
    }

    data class MemberInfo(
        val name: String,
        val email: String,
        val memberId: String
    )

    /**
     * Every position from 3 upward shares one type, chosen by whether the list is empty. This
     * works because getItemCount adds exactly one extra row for an empty list. For example, an
     * empty list gives a count of 4, so position 3 is TYPE_EMPTY_STATE.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_HEADER
            position == 1 -> TYPE_CREATE_BUTTON
            position == 2 -> TYPE_PAYMENT_HISTORY_HEADER
            paymentSlips.isNotEmpty() -> TYPE_PAYMENT_ITEM
            else -> TYPE_EMPTY_STATE
        }
    }

    /**
     * Any view type other than the five constants throws, so a new row kind needs a branch here
     * and in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_header, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_CREATE_BUTTON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_create_button, parent, false)
                CreateButtonViewHolder(view)
            }
            TYPE_PAYMENT_HISTORY_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_history_header, parent, false)
                PaymentHistoryHeaderViewHolder(view)
            }
            TYPE_PAYMENT_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_history, parent, false)
                PaymentItemViewHolder(view)
            }
            TYPE_EMPTY_STATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_empty_state, parent, false)
                EmptyStateViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // Both branches set all three texts, so a recycled header never keeps values from
                // an earlier member.
                memberInfo?.let { member ->
                    holder.tvMemberInfo.text = "Member: ${member.name}"
                    holder.tvMemberEmail.text = "Email: ${member.email}"
                    holder.tvMemberId.text = "Member ID: ${member.memberId}"
                } ?: run {
                    holder.tvMemberInfo.text = "Member: Loading..."
                    holder.tvMemberEmail.text = "Email: Loading..."
                    holder.tvMemberId.text = "Member ID: Loading..."
                }
            }
            is CreateButtonViewHolder -> {
                // The lambda reads onCreatePaymentClick at click time, so a listener set after
                // binding still fires. While the field is null, a click does nothing.
                holder.btnCreatePaymentSlip.setOnClickListener {
                    onCreatePaymentClick?.invoke()
                }
            }
            is PaymentHistoryHeaderViewHolder -> {
                // The plural suffix is dropped only when the count is exactly 1: 0 gives "0
                // payments", 1 gives "1 payment" and 2 gives "2 payments".
                holder.tvPaymentCount.text = "${paymentSlips.size} payment${if (paymentSlips.size != 1) "s" else ""}"
            }
            is PaymentItemViewHolder -> {
                // Subtracting the three fixed rows turns adapter position into list index. With
                // two slips, positions 3 and 4 map to indices 0 and 1.
                val paymentIndex = position - 3
                val payment = paymentSlips[paymentIndex]
                
                holder.tvPaymentId.text = "Payment #${payment.paymentId}"
                // The chip shows the status text exactly as stored, but the colour match below
                // ignores case, so "Approved" and "APPROVED" both get the success colour. Any
                // unmatched status falls back to text_hint.
                holder.chipPaymentStatus.text = payment.paymentStatus
                
                // Set chip color based on status
                when (payment.paymentStatus.lowercase()) {
                    "pending" -> {
                        holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.warning)
                    }
                    "approved" -> {
                        holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.success)
                    }
                    "rejected" -> {
                        holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.error)
                    }
                    else -> {
                        holder.chipPaymentStatus.setChipBackgroundColorResource(R.color.text_hint)
                    }
                }
                
                // The amount is rendered through its own string form after the peso sign, with no
                // number formatting applied.
                holder.tvAmount.text = "₱${payment.amount}"
                holder.tvSourceOfFund.text = payment.sourceOfFund
                holder.tvBankName.text = payment.bankName
                holder.tvReferenceNo.text = payment.referenceNo
                
                // Format date
                val dateFormat = SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault())
                // The Date constructor treats createdAt as milliseconds since the epoch. The
                // pattern yields an abbreviated month, a two-digit day, the year and 12-hour time
                // with an AM/PM marker, in the device locale.
                val date = Date(payment.createdAt)
                holder.tvCreatedAt.text = dateFormat.format(date)
                
                // Larger bottom margin on the last item of the list
                val isLastItem = position == itemCount - 1
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                // Both branches assign a margin because holders are recycled, so a holder that was
                // last before gets reset to 12. These are raw pixel values. With two slips,
                // itemCount is 5 and only position 4 gets 300.
                layoutParams.bottomMargin = if (isLastItem) 300 else 12
                holder.itemView.layoutParams = layoutParams
            }
            is EmptyStateViewHolder -> {
                // Large bottom margin below the empty state
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                // The empty-state row is always the last row, so it always takes the large margin.
                layoutParams.bottomMargin = 300
                holder.itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Three fixed rows plus the slips, or plus one empty-state row: 0 slips gives 4, 1 slip gives
     * 4, 5 slips gives 8.
     */
    override fun getItemCount(): Int {
        // Header + Create Button + History Header + Payment Items (or 1 Empty State)
        return if (paymentSlips.isEmpty()) 4 else 3 + paymentSlips.size
    }

    /**
     * Writes a diagnostic dump to standard output before replacing the data, including member
     * fields and each slip's id, email and amount.
     */
    fun updateData(memberInfo: MemberInfo?, paymentSlips: List<PaymentSlipData>) {
        println("=" .repeat(60))
        println("PAYMENT CONTENT ADAPTER DEBUG - updateData")
        println("=" .repeat(60))
        println("Member Info: ${if (memberInfo != null) "Present" else "Null"}")
        if (memberInfo != null) {
            println("  - Name: '${memberInfo.name}'")
            println("  - Email: '${memberInfo.email}'")
            println("  - Member ID: '${memberInfo.memberId}'")
        }
        println("Payment Slips Count: ${paymentSlips.size}")
        paymentSlips.forEachIndexed { index, payment ->
            println("Payment $index:")
            println("  - Payment ID: '${payment.paymentId}'")
            println("  - Email: '${payment.email}'")
            println("  - Amount: '${payment.amount}'")
        }
        // getItemCount runs before the assignments below, so the printed count reflects the list
        // already held, not the new one.
        println("Item Count will be: ${getItemCount()}")
        println("=" .repeat(60))
        
        this.memberInfo = memberInfo
        this.paymentSlips = paymentSlips
        // Signals that the whole data set changed, so every row is rebound, including the fixed
        // header rows.
        notifyDataSetChanged()
    }

    /**
     * Replaces only the field; buttons already bound use the new listener on their next click
     * because their click lambda reads this field.
     */
    fun setOnCreatePaymentClickListener(listener: () -> Unit) {
        this.onCreatePaymentClick = listener
    }

    /**
     * View lookups run once per inflated row. If an id is missing from the layout, assigning the
     * result to a non-null property throws when the holder is constructed.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMemberInfo: TextView = itemView.findViewById(R.id.tvMemberInfo)
        val tvMemberEmail: TextView = itemView.findViewById(R.id.tvMemberEmail)
        val tvMemberId: TextView = itemView.findViewById(R.id.tvMemberId)
    }

    class CreateButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnCreatePaymentSlip: MaterialButton = itemView.findViewById(R.id.btnCreatePaymentSlip)
    }

    class PaymentHistoryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPaymentCount: TextView = itemView.findViewById(R.id.tvPaymentCount)
    }

    class PaymentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPaymentId: TextView = itemView.findViewById(R.id.tvPaymentId)
        val chipPaymentStatus: Chip = itemView.findViewById(R.id.chipPaymentStatus)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvSourceOfFund: TextView = itemView.findViewById(R.id.tvSourceOfFund)
        val tvBankName: TextView = itemView.findViewById(R.id.tvBankName)
        val tvReferenceNo: TextView = itemView.findViewById(R.id.tvReferenceNo)
        val tvCreatedAt: TextView = itemView.findViewById(R.id.tvCreatedAt)
    }

    /**
     * This holder has no views to bind; onBindViewHolder only changes its bottom margin.
     */
    class EmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
