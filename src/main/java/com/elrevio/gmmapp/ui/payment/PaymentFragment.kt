/*
 * Shows the signed-in member's details and payment slips from the local database in a list, and
 * lets the member file a new slip through a dialog. onCreateView creates the database helpers,
 * registers a sync-completed callback that reloads the list, and starts the first load. Reads run
 * on IO coroutines, and the results are handed to main-thread coroutines that update the adapter.
 * A new slip passes validation and a confirmation dialog, is inserted into SQLite, is then saved
 * to Firebase, and the list is reloaded on success. currentMemberEmail, set by loadMemberData, is
 * the key that refreshPaymentHistory reloads by, so a refresh before that load has set it does
 * nothing.
 */
package com.elrevio.gmmapp.ui.payment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.database.PaymentDatabaseHelper
import com.elrevio.gmmapp.databinding.FragmentPaymentBinding
import com.elrevio.gmmapp.services.FirebasePaymentService
import com.elrevio.gmmapp.services.FirebaseSourceOfFundService
import com.elrevio.gmmapp.services.PaymentSyncManager
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.ui.auth.MemberData
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws a
     * NullPointerException if it is read outside that window.
     */
    private var _binding: FragmentPaymentBinding? = null
    private val binding get() = _binding!!

    private lateinit var memberDatabaseHelper: MemberDatabaseHelper
    private lateinit var paymentDatabaseHelper: PaymentDatabaseHelper
    private lateinit var paymentContentAdapter: PaymentContentAdapter
    private val firebasePaymentService = FirebasePaymentService()
    private val firebaseSourceOfFundService = FirebaseSourceOfFundService()
    
    /**
     * Stays empty until loadMemberData finds a signed-in user; refreshPaymentHistory does nothing
     * while it is empty. It is written from an IO coroutine and read by later refreshes.
     */
    private var currentMemberEmail: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val paymentViewModel =
            ViewModelProvider(this).get(PaymentViewModel::class.java)

        _binding = FragmentPaymentBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Initialize database helpers
        memberDatabaseHelper = MemberDatabaseHelper(requireContext())
        // Both helpers must exist before loadMemberData below and before any sync callback fires,
        // since those paths read the lateinit fields.
        paymentDatabaseHelper = PaymentDatabaseHelper(requireContext())
        
        // Initialize payment sync manager
        PaymentSyncManager.initialize(requireContext())
        
        // Set up callback to refresh UI when sync completes
        PaymentSyncManager.setOnSyncCompletedCallback { syncedCount ->
            println("Payment sync callback received. Synced count: ${syncedCount}")
            // Both branches reload the list, so the count only changes the log line; a sync that
            // added nothing still reloads from SQLite.
            if (syncedCount > 0) {
                println("Payment sync completed. Synced ${syncedCount} payments. Refreshing UI...")
                refreshPaymentHistory()
            } else {
                println("No new payments synced. Refreshing UI anyway...")
                refreshPaymentHistory()
            }
        }

        // Order matters: setupRecyclerView creates paymentContentAdapter, and loadMemberData posts
        // a main-thread update that calls updateData on it.
        setupRecyclerView()
        setupClickListeners()
        loadMemberData()

        return root
    }

    private fun setupRecyclerView() {
        paymentContentAdapter = PaymentContentAdapter()
        binding.rvPaymentContent.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = paymentContentAdapter
        }
        
        // The adapter only raises the create-payment event; the fragment builds, validates and
        // submits the form.
        paymentContentAdapter.setOnCreatePaymentClickListener {
            showPaymentSlipModal()
        }
    }

    private fun setupClickListeners() {
        // Add manual sync trigger on long press
        binding.root.setOnLongClickListener {
            // Long-pressing the root asks PaymentSyncManager to sync the current user's payments;
            // this handler does not reload the list itself.
            val currentUserEmail = UserSyncManager.getCurrentUserEmail()
            if (currentUserEmail != null) {
                println("Manual sync triggered for user: $currentUserEmail")
                PaymentSyncManager.syncPaymentsForUser(currentUserEmail)
                Toast.makeText(requireContext(), "Manual sync triggered for $currentUserEmail", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "No user logged in", Toast.LENGTH_SHORT).show()
            }
            // Returning true marks the long press as handled.
            true
        }
    }

    private fun loadMemberData() {
        // Runs on IO because the helper lookups below read SQLite; the results are passed to a
        // main-thread coroutine for the adapter update.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val currentUserEmail = UserSyncManager.getCurrentUserEmail()
                
                // Debug logging
                println("=".repeat(60))
                println("PAYMENT FRAGMENT DEBUG - loadMemberData")
                println("=".repeat(60))
                println("Current User Email: '$currentUserEmail'")
                
                if (currentUserEmail != null) {
                    // Stored so that later refreshes, after a submit or a sync, reload the same
                    // member's slips.
                    currentMemberEmail = currentUserEmail
                    
                    // Debug all payments in database
                    paymentDatabaseHelper.debugAllPayments()
                    
                    // Check Firebase payment count
                    PaymentSyncManager.getPaymentCountFromFirebase(currentUserEmail) { firebaseCount ->
                        println("Firebase payment count for ${currentUserEmail}: $firebaseCount")
                    }
                    
                    // Get member data
                    val member = memberDatabaseHelper.getMemberByEmail(currentUserEmail)
                    
                    // Get payment slips for current user only
                    val paymentSlips = paymentDatabaseHelper.getPaymentSlipsByEmail(currentUserEmail)
                    
                    // Everything from here to the slip loop only logs; the Firebase count above is
                    // likewise just printed and does not affect what is shown.
                    println("Member found: ${member != null}")
                    if (member != null) {
                        println("Member details:")
                        println("  - First Name: '${member.firstName}'")
                        println("  - Last Name: '${member.lastName}'")
                        println("  - Email: '${member.email}'")
                        println("  - Member ID: '${member.memberId}'")
                    }
                    
                    println("Payment slips found: ${paymentSlips.size}")
                    paymentSlips.forEachIndexed { index, data ->
                        println("Payment $index:")
                        println("  - Payment ID: '${data.paymentId}'")
                        println("  - Email: '${data.email}'")
                        println("  - Amount: '${data.amount}'")
                        println("  - Status: '${data.paymentStatus}'")
                        println("  - Created At: ${data.createdAt}")
                    }

                    // Switch to main thread for UI updates
                    CoroutineScope(Dispatchers.Main).launch {
                        // The name keeps both spaces even when middleName is null: firstName
                        // "Ana", no middle name and lastName "Cruz" give "Ana  Cruz". A null
                        // memberId is shown as "Not Assigned".
                        val memberInfo = member?.let { data ->
                            PaymentContentAdapter.MemberInfo(
                                name = "${data.firstName} ${data.middleName ?: ""} ${data.lastName}",
                                email = data.email,
                                memberId = data.memberId ?: "Not Assigned"
                            )
                        }
                        
                        println("Updating adapter with ${paymentSlips.size} payment slips")
                        paymentContentAdapter.updateData(memberInfo, paymentSlips)
                    }
                } else {
                    // With no signed-in user, the list is reset to no member and no slips.
                    println("No current user email found")
                    CoroutineScope(Dispatchers.Main).launch {
                        paymentContentAdapter.updateData(null, emptyList())
                    }
                }
                
                println("=".repeat(60))
                
            } catch (e: Exception) {
                // Any exception from the lookups lands here. The toast is skipped once the
                // fragment is no longer added, because the coroutine can outlive the view.
                println("ERROR in loadMemberData: ${e.message}")
                e.printStackTrace()
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isAdded) return@launch
                    Toast.makeText(requireContext(), "Error loading member data: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The dialog opens only when there is a signed-in user who has a local member row; if either
     * lookup fails, a toast is shown and the method returns. The member lookup here runs on the
     * main thread.
     */
    private fun showPaymentSlipModal() {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_payment_slip, null)
        val currentUserEmail = UserSyncManager.getCurrentUserEmail()
        
        if (currentUserEmail == null) {
            Toast.makeText(requireContext(), "No user logged in", Toast.LENGTH_SHORT).show()
            return
        }

        // Get member data for auto-filling
        val member = memberDatabaseHelper.getMemberByEmail(currentUserEmail)
        if (member == null) {
            Toast.makeText(requireContext(), "Member data not found", Toast.LENGTH_SHORT).show()
            return
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("Create Payment Slip")
            .setView(dialogView)
            .setPositiveButton("Submit", null) // Will be overridden to prevent auto-dismiss
            .setNegativeButton("Cancel", null)
            .create()

        // setupPaymentForm must run before show because it registers the OnShowListener; getButton
        // returns the dialog's buttons only after the dialog is shown, so the listeners are
        // attached from that listener.
        setupPaymentForm(dialogView, member, dialog)
        dialog.show()
    }

    /**
     * Fills the identity fields from the member row, with a null member ID or middle name becoming
     * empty text. The source-of-fund options arrive later from a coroutine, so the dropdown can
     * stay empty for a moment after the dialog opens.
     */
    private fun setupPaymentForm(dialogView: View, member: MemberData, dialog: AlertDialog) {
        // Get form elements
        val etMemberId = dialogView.findViewById<TextInputEditText>(R.id.etMemberId)
        val etLastName = dialogView.findViewById<TextInputEditText>(R.id.etLastName)
        val etFirstName = dialogView.findViewById<TextInputEditText>(R.id.etFirstName)
        val etMiddleName = dialogView.findViewById<TextInputEditText>(R.id.etMiddleName)
        val etEmail = dialogView.findViewById<TextInputEditText>(R.id.etEmail)
        val spinnerSourceOfFund = dialogView.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund)
        val etBankName = dialogView.findViewById<TextInputEditText>(R.id.etBankName)
        val etReferenceNo = dialogView.findViewById<TextInputEditText>(R.id.etReferenceNo)
        val etAmount = dialogView.findViewById<TextInputEditText>(R.id.etAmount)

        // Auto-fill member data
        etMemberId.setText(member.memberId ?: "")
        etLastName.setText(member.lastName)
        etFirstName.setText(member.firstName)
        etMiddleName.setText(member.middleName ?: "")
        etEmail.setText(member.email)

        // Load source of fund options from Firebase
        loadSourceOfFundOptions(spinnerSourceOfFund)
        
        // Make dropdown open immediately on tap
        spinnerSourceOfFund.setOnClickListener {
            // loadSourceOfFundOptions sets this same listener again when its options arrive.
            spinnerSourceOfFund.showDropDown()
        }

        // Setup positive button (Submit)
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Validation runs on every tap. When it passes, the form values are captured, and only
            // confirming the second dialog submits the slip and closes the form; cancelling the
            // confirmation leaves the form open for edits.
            positiveButton.setOnClickListener {
                if (validatePaymentForm(dialogView)) {
                    val paymentData = collectPaymentData(dialogView, member)
                    
                    // Show confirmation modal before submitting
                    showConfirmationDialog(paymentData) {
                        // Submit the payment slip
                        submitPaymentSlip(paymentData)
                        // The dismiss does not wait for the submission, which runs in its own
                        // coroutine and reports through a toast.
                        dialog.dismiss()
                    }
                }
                // If validation fails, don't dismiss the modal - user can fix the issues
            }
            
            // Setup negative button (Cancel)
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            // Replacing the default handler keeps Cancel closing the dialog after the buttons are
            // rewired.
            negativeButton.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Checks all four fields without stopping at the first failure, so every invalid field shows
     * its error at once. Amount examples: "0" parses to 0.0 and fails the greater-than-zero check,
     * "abc" throws NumberFormatException and gets the invalid-amount error, and "12.50" passes.
     */
    private fun validatePaymentForm(dialogView: View): Boolean {
        var isValid = true
        
        val etSourceOfFund = dialogView.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund)
        val etBankName = dialogView.findViewById<TextInputEditText>(R.id.etBankName)
        val etReferenceNo = dialogView.findViewById<TextInputEditText>(R.id.etReferenceNo)
        val etAmount = dialogView.findViewById<TextInputEditText>(R.id.etAmount)

        // Validate Source of Fund
        if (etSourceOfFund.text.toString().trim().isEmpty() || etSourceOfFund.text.toString() == "Select source") {
            etSourceOfFund.error = "Please select source of fund"
            isValid = false
        }

        // Validate Bank Name
        if (etBankName.text.toString().trim().isEmpty()) {
            etBankName.error = "Bank name is required"
            isValid = false
        }

        // Validate Reference Number
        if (etReferenceNo.text.toString().trim().isEmpty()) {
            etReferenceNo.error = "Reference number is required"
            isValid = false
        }

        // Validate Amount
        if (etAmount.text.toString().trim().isEmpty()) {
            etAmount.error = "Amount is required"
            isValid = false
        } else {
            try {
                val amount = etAmount.text.toString().toDouble()
                if (amount <= 0) {
                    etAmount.error = "Amount must be greater than 0"
                    isValid = false
                }
            } catch (e: NumberFormatException) {
                etAmount.error = "Please enter a valid amount"
                isValid = false
            }
        }

        return isValid
    }

    /**
     * Reads the fields again instead of reusing values from validation, so it must be called after
     * validatePaymentForm passes. All form text is trimmed, the amount stays a string, and a null
     * member ID or middle name becomes an empty string.
     */
    private fun collectPaymentData(dialogView: View, member: MemberData): PaymentSlipData {
        val etSourceOfFund = dialogView.findViewById<MaterialAutoCompleteTextView>(R.id.spinnerSourceOfFund)
        val etBankName = dialogView.findViewById<TextInputEditText>(R.id.etBankName)
        val etReferenceNo = dialogView.findViewById<TextInputEditText>(R.id.etReferenceNo)
        val etAmount = dialogView.findViewById<TextInputEditText>(R.id.etAmount)

        return PaymentSlipData(
            memberId = member.memberId ?: "",
            lastName = member.lastName,
            firstName = member.firstName,
            middleName = member.middleName ?: "",
            email = member.email,
            sourceOfFund = etSourceOfFund.text.toString().trim(),
            bankName = etBankName.text.toString().trim(),
            referenceNo = etReferenceNo.text.toString().trim(),
            amount = etAmount.text.toString().trim()
        )
    }

    /**
     * onConfirm runs only from this dialog's Submit button; Cancel closes just the confirmation
     * and leaves the slip form as it was.
     */
    private fun showConfirmationDialog(paymentData: PaymentSlipData, onConfirm: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle("Confirm Payment Submission")
            .setMessage(
                """
                Member: ${paymentData.firstName} ${paymentData.middleName} ${paymentData.lastName}
                Email: ${paymentData.email}
                Source: ${paymentData.sourceOfFund}
                Bank: ${paymentData.bankName}
                Reference: ${paymentData.referenceNo}
                Amount: ₱${paymentData.amount}
                
                Do you want to submit this payment slip?
            """.trimIndent()
            )
            .setPositiveButton("Submit") { _, _ ->
                onConfirm()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The local insert comes first because it produces the paymentId, which is copied into the
     * data before the Firebase save so that both stores hold the same ID. An empty returned ID is
     * treated as a failed insert, and nothing is sent to Firebase.
     */
    private fun submitPaymentSlip(paymentData: PaymentSlipData) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Save to local database first
                val paymentId = paymentDatabaseHelper.insertPaymentSlip(paymentData)
                
                // savePaymentSlip is awaited inside this IO coroutine, and its Result decides both
                // the local delete below and the toast.
                if (paymentId.isNotEmpty()) {
                    // Create updated payment data with the generated ID
                    val updatedPaymentData = paymentData.copy(paymentId = paymentId)
                    
                    // Save to Firebase
                    val result = firebasePaymentService.savePaymentSlip(updatedPaymentData)
                    // A slip that Firebase refused is taken out of SQLite again, so submitting it
                    // once more, as the failure toast invites, leaves no duplicate behind.
                    if (result.isFailure) paymentDatabaseHelper.deletePaymentSlip(paymentId)
                    
                    CoroutineScope(Dispatchers.Main).launch {
                        // The member may have left the screen meanwhile; requireContext throws then.
                        if (!isAdded) return@launch
                        if (result.isSuccess) {
                            Toast.makeText(requireContext(), "Payment slip submitted successfully!", Toast.LENGTH_LONG).show()
                            // The reload goes through refreshPaymentHistory, which depends on
                            // currentMemberEmail having been set by loadMemberData.
                            refreshPaymentHistory()
                        } else {
                            Toast.makeText(requireContext(), "Payment submission failed: ${result.exceptionOrNull()?.message}", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (!isAdded) return@launch
                        Toast.makeText(requireContext(), "Failed to generate payment ID", Toast.LENGTH_LONG).show()
                    }
                }
                
            } catch (e: Exception) {
                // This covers exceptions thrown by the insert, the save or the delete; in that
                // case no toast reports a Result.
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isAdded) return@launch
                    Toast.makeText(requireContext(), "Error submitting payment: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Rebuilds MemberInfo with the same mapping as loadMemberData, so the header looks the same
     * after a refresh. It is called from the sync callback and after a successful submit.
     */
    private fun refreshPaymentHistory() {
        if (currentMemberEmail.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val member = memberDatabaseHelper.getMemberByEmail(currentMemberEmail)
                    // Reads SQLite only; slips reach the list only after a sync or submit has
                    // written them locally.
                    val paymentSlips = paymentDatabaseHelper.getPaymentSlipsByEmail(currentMemberEmail)

                    CoroutineScope(Dispatchers.Main).launch {
                        val memberInfo = member?.let { data ->
                            PaymentContentAdapter.MemberInfo(
                                name = "${data.firstName} ${data.middleName ?: ""} ${data.lastName}",
                                email = data.email,
                                memberId = data.memberId ?: "Not Assigned"
                            )
                        }
                        paymentContentAdapter.updateData(memberInfo, paymentSlips)
                    }
                } catch (e: Exception) {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (!isAdded) return@launch
                        Toast.makeText(requireContext(), "Error refreshing payment history: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Each time the form opens, this calls initializeSourceOfFundData and then reads the active
     * entries. A success fills the dropdown from Firebase, while a failed Result or a thrown
     * exception installs the fixed fallback list; both paths make the field a tap-to-open
     * dropdown.
     */
    private fun loadSourceOfFundOptions(spinner: MaterialAutoCompleteTextView) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Initialize default data if needed
                firebaseSourceOfFundService.initializeSourceOfFundData()
                
                // Load from Firebase
                val result = firebaseSourceOfFundService.getActiveSourceOfFund()
                
                // The result is applied on the main thread, since the adapter and the view flags
                // must be set there.
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isAdded) return@launch
                    if (result.isSuccess) {
                        // A successful result with a null value becomes an empty list, which
                        // leaves only the placeholder to choose from.
                        val sourceOptions = result.getOrNull() ?: emptyList()
                        // Add "Select source" as the first option
                        val optionsWithSelect = listOf("Select source") + sourceOptions
                        val sourceAdapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_dropdown_item_1line,
                            optionsWithSelect
                        )
                        spinner.setAdapter(sourceAdapter)
                        // Prevent typing and make it strictly a dropdown
                        spinner.threshold = 0
                        // Without focus the field cannot take keyboard input, so values come only
                        // from the list.
                        spinner.isFocusable = false
                        spinner.isClickable = true
                        // Open dropdown immediately on tap
                        spinner.setOnClickListener { spinner.showDropDown() }
                        
                        Toast.makeText(requireContext(), "Loaded ${sourceOptions.size} source options from Firebase", Toast.LENGTH_SHORT).show()
                    } else {
                        // Fallback to hardcoded options if Firebase fails
                        setupFallbackOptions(spinner)
                        Toast.makeText(requireContext(), "Using offline source options", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isAdded) return@launch
                    setupFallbackOptions(spinner)
                    Toast.makeText(requireContext(), "Error loading source options: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    /**
     * This fixed list is used when Firebase fails. Its first entry is the same placeholder that
     * validatePaymentForm rejects, so the member must still pick a real source.
     */
    private fun setupFallbackOptions(spinner: MaterialAutoCompleteTextView) {
        val fallbackOptions = arrayOf("Select source", "GCash", "Bank Transfer", "Maya")
        val fallbackAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            fallbackOptions
        )
        spinner.setAdapter(fallbackAdapter)
        // Prevent typing and make it strictly a dropdown
        spinner.threshold = 0
        spinner.isFocusable = false
        spinner.isClickable = true
        // Open dropdown immediately on tap
        spinner.setOnClickListener { spinner.showDropDown() }
    }

    /**
     * Every onCreateView calls PaymentSyncManager.initialize and sets a callback, so each view
     * teardown calls cleanup to match. The binding is cleared last, after the sync manager is shut
     * down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        
        // Cleanup payment sync manager
        PaymentSyncManager.cleanup()
        
        _binding = null
    }
}
