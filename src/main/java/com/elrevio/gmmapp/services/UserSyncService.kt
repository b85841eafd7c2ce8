/*
 * Mirrors one member's record from the Firebase Realtime Database node "membersuser" into local
 * SQLite through MemberDatabaseHelper. initialize must run before any snapshot arrives, because
 * the sync path reads the lateinit helper. startListeningForUser first drops any earlier listener,
 * then watches the child keyed by the sanitized email. Each snapshot is parsed into a map,
 * converted to MemberData, updated or inserted by email, and then reported through the optional
 * callback. The email and listener fields together record which child is being watched, so
 * stopListening can detach from that same child.
 */
package com.elrevio.gmmapp.services

import android.util.Log
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.ui.auth.MemberData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener

class UserSyncService {
    
    companion object {
        private const val TAG = "UserSyncService"
    }
    
    private val database: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val membersRef: DatabaseReference = database.child("membersuser")
    /**
     * If a snapshot arrives before initialize, reading this throws, and the catch in
     * syncFirebaseToSQLite logs the error, so no row is written.
     */
    private lateinit var databaseHelper: MemberDatabaseHelper
    
    // Current user being tracked
    private var currentUserEmail: String? = null
    /**
     * Non-null only while a listener is attached; isListening reports exactly this.
     */
    private var currentUserListener: ValueEventListener? = null
    private var onDataChangedCallback: (() -> Unit)? = null
    
    fun initialize(databaseHelper: MemberDatabaseHelper) {
        this.databaseHelper = databaseHelper
    }
    
    /**
     * Passing null clears the callback, so later syncs notify no one.
     */
    fun setOnDataChangedCallback(callback: (() -> Unit)?) {
        this.onDataChangedCallback = callback
    }
    
    /**
     * Start listening for changes to a specific user's Firebase data
     */
    fun startListeningForUser(email: String) {
        // Stop listening to previous user if any
        stopListening()
        
        currentUserEmail = email
        val sanitizedEmail = email.replace(".", "_").replace("@", "_")
        val userRef = membersRef.child(sanitizedEmail)
        
        Log.d(TAG, "Starting listener for user: $email (key: $sanitizedEmail)")
        
        // The listener captures the email parameter rather than the field, so each callback logs
        // and writes under the email it was registered for.
        currentUserListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    try {
                        // The GenericTypeIndicator keeps the map's type parameters; if the node
                        // holds something other than a map, getValue throws and the catch below
                        // only logs it.
                        val firebaseData = snapshot.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                        if (firebaseData != null) {
                            Log.d(TAG, "Firebase data changed for user: $email")
                            syncFirebaseToSQLite(firebaseData, email)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing Firebase data for user: $email", e)
                    }
                } else {
                    Log.w(TAG, "User data not found in Firebase: $email")
                }
            }
            
            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "Firebase listener cancelled for user: $email", error.toException())
            }
        }
        
        // addValueEventListener delivers the current value once and then every later change, so
        // the first sync happens without any write to Firebase.
        currentUserListener?.let { userRef.addValueEventListener(it) }
    }
    
    /**
     * Stop listening for user changes
     */
    fun stopListening() {
        // The listener is removed only when both fields are set; both fields are then cleared in
        // every case.
        currentUserListener?.let { listener ->
            currentUserEmail?.let { email ->
                val sanitizedEmail = email.replace(".", "_").replace("@", "_")
                membersRef.child(sanitizedEmail).removeEventListener(listener)
                Log.d(TAG, "Stopped listener for user: $email")
            }
        }
        currentUserListener = null
        currentUserEmail = null
    }
    
    /**
     * Sync Firebase data to SQLite
     */
    private fun syncFirebaseToSQLite(firebaseData: Map<String, Any>, email: String) {
        // A failure in conversion, lookup or the write is logged here, and the change callback is
        // then skipped.
        try {
            // Convert Firebase data to MemberData
            val memberData = convertFirebaseToMemberData(firebaseData)
            
            // Check if user exists in SQLite
            val existingMember = databaseHelper.getMemberByEmail(email)
            
            // The choice between update and insert uses the email that was listened for, not the
            // "email" value inside the snapshot.
            if (existingMember != null) {
                // Update existing member in SQLite
                updateMemberInSQLite(memberData, email)
                Log.d(TAG, "Updated existing member in SQLite: $email")
            } else {
                // Insert new member in SQLite
                databaseHelper.insertMember(memberData)
                Log.d(TAG, "Inserted new member in SQLite: $email")
            }
            
            // Notify callback of changes
            onDataChangedCallback?.invoke()
            
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Firebase to SQLite for user: $email", e)
        }
    }
    
    /**
     * Convert Firebase data to MemberData object
     */
    private fun convertFirebaseToMemberData(firebaseData: Map<String, Any>): MemberData {
        // Each value is read with a safe cast, so a missing key or a non-string value, such as a
        // number stored under membershipFee, falls back to a default. That default is "" except
        // for companyName and branchNo.
        return MemberData(
            companyCode = firebaseData["companyCode"] as? String ?: "",
            companyName = firebaseData["companyName"] as? String ?: "Example Fitness - Main Branch",
            branchNo = firebaseData["branchNo"] as? String ?: "001",
            memberId = firebaseData["memberId"] as? String ?: "",
            dateRegistered = firebaseData["dateRegistered"] as? String ?: "",
            lastName = firebaseData["lastName"] as? String ?: "",
            firstName = firebaseData["firstName"] as? String ?: "",
            middleName = firebaseData["middleName"] as? String ?: "",
            email = firebaseData["email"] as? String ?: "",
            password = firebaseData["password"] as? String ?: "",
            contactNumber = firebaseData["contactNumber"] as? String ?: "",
            address = firebaseData["address"] as? String ?: "",
            birthDate = firebaseData["birthDate"] as? String ?: "",
            gender = firebaseData["gender"] as? String ?: "",
            occupation = firebaseData["occupation"] as? String ?: "",
            emergencyContactName = firebaseData["emergencyContactName"] as? String ?: "",
            emergencyContactNumber = firebaseData["emergencyContactNumber"] as? String ?: "",
            emergencyContactEmail = firebaseData["emergencyContactEmail"] as? String ?: "",
            membershipType = firebaseData["membershipType"] as? String ?: "",
            duration = firebaseData["duration"] as? String ?: "",
            paymentMethod = firebaseData["paymentMethod"] as? String ?: "",
            membershipFee = firebaseData["membershipFee"] as? String ?: "",
            medicalConditions = firebaseData["medicalConditions"] as? String ?: "",
            fitnessGoals = firebaseData["fitnessGoals"] as? String ?: ""
        )
    }
    
    /**
     * Update existing member in SQLite
     */
    private fun updateMemberInSQLite(memberData: MemberData, email: String) {
        // Update the row matching the given email
        databaseHelper.updateMemberByEmail(memberData, email)
    }
    
    /**
     * Get current tracking status
     */
    fun getCurrentUserEmail(): String? = currentUserEmail
    
    /**
     * Check if currently listening to a user
     */
    fun isListening(): Boolean = currentUserListener != null
}
