package com.google.firebase.database

/**
 * Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase): the listener
 * for a path's value, and the error and exception types the app reads. The in-memory tree never
 * cancels a listener.
 */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
