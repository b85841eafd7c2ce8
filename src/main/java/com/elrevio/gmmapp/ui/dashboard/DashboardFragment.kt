/*
 * Shows the signed-in member's profile and a QR code of their member ID on a dashboard screen. The
 * member is found by the email that UserSyncManager reports, read from the local
 * MemberDatabaseHelper on the IO dispatcher, and then drawn on the Main dispatcher. Loading runs
 * when the view is created, on every resume, and whenever UserSyncManager fires its data-changed
 * callback. A load that finds a member also starts a second lookup that builds the QR bitmap. Each
 * UI update first checks that the binding still exists, because the background work can finish
 * after onDestroyView has cleared it.
 */
package com.elrevio.gmmapp.ui.dashboard

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.elrevio.gmmapp.R
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.databinding.FragmentDashboardBinding
import com.elrevio.gmmapp.services.FirebaseMemberService
import com.elrevio.gmmapp.services.UserSyncManager
import com.elrevio.gmmapp.ui.auth.MemberData
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardFragment : Fragment() {

    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView,
     * so the coroutine blocks check _binding directly instead of going through this getter.
     */
    private val binding get() = _binding!!
    
    /**
     * Assigned in onCreateView before the first load, because both loaders read it from background
     * coroutines.
     */
    private lateinit var databaseHelper: MemberDatabaseHelper
    private val firebaseService = FirebaseMemberService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)

        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        val root: View = binding.root

        databaseHelper = MemberDatabaseHelper(requireContext())
        
        setupClickListeners()
        setupDataChangeListener()
        loadMemberData()
        
        return root
    }

    private fun setupClickListeners() {
        binding.btnViewSchedule.setOnClickListener {
            // Schedule is not available yet
            Toast.makeText(requireContext(), "Schedule feature coming soon!", Toast.LENGTH_SHORT).show()
        }

        binding.btnBookSession.setOnClickListener {
            // Booking is not available yet
            Toast.makeText(requireContext(), "Booking feature coming soon!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registers a reload with UserSyncManager; onDestroyView passes null to the same setter so
     * that a change arriving after the view is gone starts no load.
     */
    private fun setupDataChangeListener() {
        // Listen for data changes from UserSyncManager
        UserSyncManager.setOnDataChangedCallback {
            loadMemberData() // Reload data when changes occur
        }
    }

    private fun loadMemberData() {
        // Load member data using current logged-in user's email
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from the email lookup or the database read ends up in the catch below,
            // which shows placeholders and a toast with the exception message.
            try {
                val currentUserEmail = UserSyncManager.getCurrentUserEmail()
                // There are three outcomes: a member row gives real data plus a QR code, an email
                // with no row gives placeholders and a "not found" toast, and a null email gives
                // placeholders and a "no user logged in" toast.
                if (currentUserEmail != null) {
                    val member = databaseHelper.getMemberByEmail(currentUserEmail)
                    
                    // The result is read on IO and handed to the main thread, because view setters
                    // must run there.
                    CoroutineScope(Dispatchers.Main).launch {
                        // The view may be destroyed before this runs; there is nothing left to show
                        // then.
                        if (_binding == null) return@launch
                        if (member != null) {
                            displayMemberData(member)
                            // Does its own database lookup instead of reusing member, so it
                            // repeats the query.
                            generateQRCode()
                        } else {
                            displayPlaceholderData()
                            Toast.makeText(
                                requireContext(),
                                "User data not found in local database",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (_binding == null) return@launch
                        displayPlaceholderData()
                        Toast.makeText(
                            requireContext(),
                            "No user logged in",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (_binding == null) return@launch
                    displayPlaceholderData()
                    Toast.makeText(
                        requireContext(),
                        "Error loading member data: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Fills the profile fields from a MemberData. The chip colour match lowercases the type first,
     * so "Premium" and "PREMIUM" both pick orange, and any other type, including an empty one,
     * uses quantum_accent.
     */
    private fun displayMemberData(member: MemberData) {
        // Display member information
        val fullName = "${member.firstName} ${member.middleName ?: ""} ${member.lastName}".trim()
        // A null middle name becomes an empty string; trim only removes spaces at the two ends of
        // the joined name.
        binding.tvMemberName.text = fullName
        
        // Personal Information
        binding.tvFirstName.text = member.firstName
        binding.tvLastName.text = member.lastName
        // Only null maps to "N/A" here, while the membership fields below use ifEmpty, so an empty
        // string there also shows "N/A".
        binding.tvMiddleName.text = member.middleName ?: "N/A"
        binding.tvEmail.text = member.email
        
        // Membership Information
        binding.tvMembershipType.text = member.membershipType.ifEmpty { "N/A" }
        binding.tvDuration.text = member.duration.ifEmpty { "N/A" }
        binding.tvPaymentMethod.text = member.paymentMethod.ifEmpty { "N/A" }
        // The stored fee string is prefixed, not reformatted, so "1500" is shown as "₱1500".
        binding.tvMembershipFee.text = if (member.membershipFee.isNotEmpty()) "₱${member.membershipFee}" else "N/A"
        
        // Set membership type chip
        binding.chipMembershipType.text = member.membershipType.ifEmpty { "Member" }
        
        // Set chip color based on membership type
        when (member.membershipType.lowercase()) {
            "premium" -> binding.chipMembershipType.setChipBackgroundColorResource(android.R.color.holo_orange_light)
            "vip" -> binding.chipMembershipType.setChipBackgroundColorResource(android.R.color.holo_purple)
            else -> binding.chipMembershipType.setChipBackgroundColorResource(R.color.quantum_accent)
        }
    }

    /**
     * Fills every text field with fixed literals. The chip colour is not reset, so it keeps
     * whatever displayMemberData set last.
     */
    private fun displayPlaceholderData() {
        // Display placeholder data
        binding.tvMemberName.text = "Welcome to QUANTUM GYM"
        
        binding.tvFirstName.text = "John"
        binding.tvLastName.text = "Doe"
        binding.tvMiddleName.text = "Smith"
        binding.tvEmail.text = "john.doe@example.com"
        
        binding.tvMembershipType.text = "Premium"
        binding.tvDuration.text = "1 Year"
        binding.tvPaymentMethod.text = "Credit Card"
        binding.tvMembershipFee.text = "₱2,500.00"
        
        binding.chipMembershipType.text = "Premium Member"
    }

    /**
     * A null memberId is treated like an empty one. In both cases the image is cleared and "Not
     * Assigned" is shown rather than a QR code being encoded.
     */
    private fun generateQRCode() {
        // Generate QR code with member ID from local storage
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val currentUserEmail = UserSyncManager.getCurrentUserEmail()
                if (currentUserEmail != null) {
                    val member = databaseHelper.getMemberByEmail(currentUserEmail)
                    
                    CoroutineScope(Dispatchers.Main).launch {
                        if (_binding == null) return@launch
                        if (member != null) {
                            val memberId = member.memberId ?: ""
                            
                            if (memberId.isNotEmpty()) {
                                // Runs on the main thread. If encoding throws WriterException the
                                // result is null, so the image is cleared while the text still
                                // shows the ID.
                                val qrCodeBitmap = generateQRCodeBitmap(memberId)
                                binding.ivQRCode.setImageBitmap(qrCodeBitmap)
                                binding.tvQRCodeText.text = "Member ID: $memberId"
                            } else {
                                binding.ivQRCode.setImageBitmap(null)
                                binding.tvQRCodeText.text = "Member ID: Not Assigned"
                            }
                        } else {
                            binding.ivQRCode.setImageBitmap(null)
                            binding.tvQRCodeText.text = "No member data found"
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (_binding == null) return@launch
                        binding.ivQRCode.setImageBitmap(null)
                        binding.tvQRCodeText.text = "No user logged in"
                    }
                }
            } catch (e: Exception) {
                // Unlike the error path in loadMemberData, this one only shows a toast and leaves
                // the QR views as they were.
                CoroutineScope(Dispatchers.Main).launch {
                    if (_binding == null) return@launch
                    Toast.makeText(
                        requireContext(),
                        "Error generating QR code: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Encodes text as a 512×512 QR matrix and copies it into a bitmap cell by cell, with set cells
     * black and unset cells white. RGB_565 is enough because there are only two colours. The loop
     * makes 512 × 512 = 262,144 setPixel calls. Only WriterException is turned into null; any
     * other exception reaches the caller's catch.
     */
    private fun generateQRCodeBitmap(text: String): Bitmap? {
        return try {
            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Together with the call in onCreateView, the first time the screen appears runs two loads.
     */
    override fun onResume() {
        super.onResume()
        // Reload member data when fragment becomes visible
        loadMemberData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the callback before the binding, so that a sync event cannot schedule a reload
        // against a view that is being torn down.
        UserSyncManager.setOnDataChangedCallback(null)
        _binding = null
    }
}
