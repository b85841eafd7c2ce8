/*
 * Follows UserSyncManager while it listens to one member's Firebase record and writes each version
 * into SQLite, counting the data-changed callbacks. Each change to the record should bring one
 * more callback and a matching local row. After stopListening detaches the listener, further
 * changes bring neither, and cleanup then forgets the current email.
 */
package com.elrevio.gmmapp.services

import android.os.Looper
import com.elrevio.gmmapp.database.MemberDatabaseHelper
import com.elrevio.gmmapp.member
import com.elrevio.gmmapp.resetAppState
import com.elrevio.gmmapp.waitFor
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserSyncManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The record sits under membersuser, keyed by the email with "@" and "." turned into "_".
     */
    private val anaRecord = FirebaseDatabase.getInstance().reference.child("membersuser/ana_example_com")

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = resetAppState()

    @Test
    fun mirrorsTheMembersFirebaseRecordIntoSQLiteUntilStopped() {
        runBlocking { FirebaseMemberService().saveMemberForApproval(member("ana@example.com")).getOrThrow() }
        var changes = 0
        UserSyncManager.initialize(context)
        UserSyncManager.setOnDataChangedCallback { changes++ }
        UserSyncManager.startListeningForUser("ana@example.com")
        // The email is recorded as soon as listening starts, before any data arrives.
        assertEquals("ana@example.com", UserSyncManager.getCurrentUserEmail())

        val local = MemberDatabaseHelper(context)
        waitFor("the first copy") { changes == 1 }
        assertEquals("Ana", local.getMemberByEmail("ana@example.com")!!.firstName)

        // saveMemberForApproval left memberId empty, so this write is a real change and brings the
        // second callback.
        anaRecord.child("memberId").setValue("GMM-042")
        waitFor("the update") { changes == 2 }
        assertEquals("GMM-042", local.getMemberByEmail("ana@example.com")!!.memberId)

        UserSyncManager.stopListening()
        assertFalse(UserSyncManager.isListening())
        anaRecord.child("firstName").setValue("Anna")
        // The looper is run once so that any stray callback would have landed before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, changes)
        assertEquals("Ana", local.getMemberByEmail("ana@example.com")!!.firstName)

        UserSyncManager.cleanup()
        assertNull(UserSyncManager.getCurrentUserEmail())
    }
}
