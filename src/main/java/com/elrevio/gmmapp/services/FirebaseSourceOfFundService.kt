/*
 * Manages a list of payment sources stored under the "SourceOfFund" node of Firebase Realtime
 * Database, with each entry keyed by its name and holding name, description, isActive and order
 * fields. The class can seed three default entries, read all entries or only the active names, add
 * an entry, and toggle an entry's active flag. Every method suspends on the Firebase task and
 * wraps any exception in Result.failure instead of throwing it.
 */
package com.elrevio.gmmapp.services

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import kotlinx.coroutines.tasks.await

/**
 * Firebase Realtime Database implementation for SourceOfFund management
 * Handles payment methods and their active status
 */
class FirebaseSourceOfFundService {
    
    private val database = FirebaseDatabase.getInstance().reference
    /**
     * Every read and write in this class goes through this node, so all entries are its direct
     * children.
     */
    private val sourceOfFundRef = database.child("SourceOfFund")
    
    /**
     * Initialize default source of fund data if none exists
     */
    suspend fun initializeSourceOfFundData(): Result<Boolean> {
        return try {
            val snapshot = sourceOfFundRef.get().await()
            // Seeding happens only when the node is missing or empty, so existing data is never
            // overwritten. The Result holds true when seeding was done and false when it was
            // skipped.
            if (!snapshot.exists() || snapshot.children.count() == 0) {
                val sourceOfFundData = mapOf(
                    "GCash" to mapOf(
                        "name" to "GCash",
                        "description" to "Mobile wallet payment",
                        "isActive" to true,
                        "order" to 1
                    ),
                    "Maya" to mapOf(
                        "name" to "Maya",
                        "description" to "Mobile wallet payment", 
                        "isActive" to true,
                        "order" to 2
                    ),
                    "Bank Transfer" to mapOf(
                        "name" to "Bank Transfer",
                        "description" to "Direct bank transfer",
                        "isActive" to true,
                        "order" to 3
                    )
                )
                // setValue replaces the whole node with these three entries in one write.
                sourceOfFundRef.setValue(sourceOfFundData).await()
                Result.success(true)
            } else {
                Result.success(false) // Data already exists
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Get all source of fund methods
     */
    suspend fun getAllSourceOfFund(): Result<List<Map<String, Any>>> {
        return try {
            // Ordering by the "order" child makes the loop below see entries in ascending order,
            // for example GCash (1), Maya (2), then Bank Transfer (3).
            val snapshot = sourceOfFundRef.orderByChild("order").get().await()
            val sourceOfFundList = mutableListOf<Map<String, Any>>()
            
            for (child in snapshot.children) {
                val data = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                data?.let {
                    val mutableData = it.toMutableMap()
                    // The child's node key is added as "key" so callers can address the entry
                    // later, since the stored fields do not include it.
                    mutableData["key"] = child.key ?: ""
                    sourceOfFundList.add(mutableData)
                }
            }
            
            Result.success(sourceOfFundList)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Get only active source of fund methods
     */
    suspend fun getActiveSourceOfFund(): Result<List<String>> {
        return try {
            // The filter matches only entries whose isActive value is the boolean true.
            val snapshot = sourceOfFundRef.orderByChild("isActive").equalTo(true).get().await()
            val activeSources = mutableListOf<String>()
            
            for (child in snapshot.children) {
                val data = child.getValue(object : GenericTypeIndicator<Map<String, Any>>() {})
                data?.let { sourceData ->
                    (sourceData["name"] as? String)?.let { name ->
                        activeSources.add(name)
                    }
                }
            }
            
            // Sort by order
            val sortedSources = activeSources.sortedBy { sourceName ->
                snapshot.children.find { 
                    // The lookup matches a node key against the entry's name field, which works
                    // because entries are stored under their names. Any name that does not match a
                    // key sorts with order 999, after the others.
                    it.key == sourceName 
                }?.child("order")?.getValue(Int::class.java) ?: 999
            }
            
            Result.success(sortedSources)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Add or update a source of fund
     */
    suspend fun addSourceOfFund(
        name: String,
        description: String = "",
        order: Int = 999
    ): Result<Boolean> {
        return try {
            val sourceData = mapOf(
                "name" to name,
                "description" to description,
                "isActive" to true,
                "order" to order
            )
            
            // Writing under the name replaces any existing entry of that name completely, which
            // also resets isActive to true.
            sourceOfFundRef.child(name).setValue(sourceData).await()
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Update source of fund active status
     */
    suspend fun updateSourceOfFundStatus(name: String, isActive: Boolean): Result<Boolean> {
        return try {
            // Only the isActive field is written. If no entry with that name exists, a node
            // holding only isActive is created.
            sourceOfFundRef.child(name).child("isActive").setValue(isActive).await()
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
