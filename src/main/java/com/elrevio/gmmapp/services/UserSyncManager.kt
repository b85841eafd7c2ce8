package com.elrevio.gmmapp.services

import android.content.Context
import com.elrevio.gmmapp.database.MemberDatabaseHelper

/**
 * Manager class for handling user-specific Firebase synchronization.
 */
object UserSyncManager {
    
    /**
     * This is process-wide state and is not synchronized.
     */
    private var databaseHelper: MemberDatabaseHelper? = null
    private var userSyncService: UserSyncService? = null
    
    /**
     * Initializes the UserSyncManager with database helper
     */
    fun initialize(context: Context) {
        // Repeat calls change nothing and keep the helper made from the first context.
        if (databaseHelper == null) {
            databaseHelper = MemberDatabaseHelper(context)
        }
        if (userSyncService == null) {
            userSyncService = UserSyncService()
            // The non-null assertion holds because the helper is set just above.
            userSyncService?.initialize(databaseHelper!!)
        }
    }
    
    /**
     * Starts listening for changes for a specific user.
     */
    fun startListeningForUser(email: String) {
        // Before initialize or after cleanup, these calls do nothing and isListening returns
        // false.
        userSyncService?.startListeningForUser(email)
    }
    
    /**
     * Sets a callback to be notified when data changes
     */
    fun setOnDataChangedCallback(callback: (() -> Unit)?) {
        userSyncService?.setOnDataChangedCallback(callback)
    }
    
    /**
     * Stops listening for changes
     */
    fun stopListening() {
        userSyncService?.stopListening()
    }
    
    /**
     * Gets the currently synced user's email
     */
    fun getCurrentUserEmail(): String? {
        return userSyncService?.getCurrentUserEmail()
    }
    
    /**
     * Checks if currently listening for a user
     */
    fun isListening(): Boolean {
        return userSyncService?.isListening() ?: false
    }
    
    /**
     * Cleans up resources
     */
    fun cleanup() {
        // Stop before dropping the service. After cleanup, call initialize again.
        stopListening()
        userSyncService = null
        databaseHelper = null
    }
}
